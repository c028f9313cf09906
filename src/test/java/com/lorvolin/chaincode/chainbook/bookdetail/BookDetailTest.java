/*
 * Exercises the book detail activity and the screens it opens, each test building the page from an
 * intent carrying a book id and reading its data from the stub back end. Small helpers open a
 * page, read a TextView's text and imitate a row tap. The tests check the loaded fields, the
 * intents each tappable part starts, the disclaimer and history dialogs, the presenter's cached
 * first answer, the video page and the back button. They also cover the off-sale and failure
 * states for ids 103 and 999. Loading is asynchronous, so each test first waits on a visible field
 * before it clicks or asserts.
 */
package com.lorvolin.chaincode.chainbook.bookdetail;

import static com.lorvolin.chaincode.mine.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.cachemanagement.catalog.ResourceCataLogActivity;
import com.lorvolin.chaincode.chainbook.WonerDetail;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.find.ShowOthreUrlActivity;
import com.lorvolin.chaincode.widgets.normal.CheckDetailDialog;
import com.lorvolin.chaincode.widgets.normal.ShowDisclaimerDialog;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A book's detail page: what it shows, where its parts lead, and the states of an unknown or removed book. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    /**
     * Runs the activity through setup (create, start, resume) with the id as the "bookId" string
     * extra; the returned page has usually not finished loading yet.
     */
    static BookDetail open(String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetail.class).putExtra("bookId", bookId);
        return Robolectric.buildActivity(BookDetail.class, intent).setup().get();
    }

    /**
     * Finds the view by id under the given parent and casts it, so the id must belong to a
     * TextView or a ClassCastException follows.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list the way a finger does. */
    static void tapRow(ListView list, int position) {
        // The adapter builds a fresh row with no recycled view, and performItemClick hands it to
        // the list's item click listener together with the adapter's own id for that position.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    @Test
    public void bookShowsItsPartsAndLeadsToThem() throws Exception {
        final BookDetail detail = open("101");
        // The book name is set only once the detail response has been shown, so it serves as the
        // sign that loading has ended.
        waitUntil(() -> "Harbour Lights".equals(detail.mBookName.getText().toString()));
        assertEquals(View.GONE, detail.findViewById(R.id.common_view).getVisibility());
        assertEquals("Mara Quill", text(detail.getWindow().getDecorView(), R.id.book_autor));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.woner_jieshao).startsWith("A year in a small harbour town"));
        ListView sources = detail.findViewById(R.id.code_listview);
        // The source list's adapter holds one entry per source the back end returns for book 101,
        // four here.
        assertEquals(4, sources.getAdapter().getCount());
        // a link code of the book opens the player with the code, without its dashes
        tapRow(sources, 0);
        // getNextStartedActivity takes the oldest started intent not yet read off the queue, so
        // each check below reads only the intent its own click started.
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.lorvolin.chaincode.multimedia.MultiMediaActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("00000197875123456700001", play.getStringExtra("isliCode"));

        // intro, catalogue and publisher
        detail.findViewById(R.id.reader_jinajie).performClick();
        Intent intro = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsMessage.class.getName(), intro.getComponent().getClassName());
        detail.findViewById(R.id.code_view).performClick();
        Intent catalogue = shadowOf(detail).getNextStartedActivity();
        assertEquals(ResourceCataLogActivity.class.getName(), catalogue.getComponent().getClassName());
        // The catalogue is opened with the book's prefix code, the same digits that appear inside
        // the link code checked above.
        assertEquals("978751234567", catalogue.getStringExtra("prefixCode"));
        detail.findViewById(R.id.woner_view).performClick();
        Intent shop = shadowOf(detail).getNextStartedActivity();
        assertEquals(WonerDetail.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("showId", -1));

        // the first shop link shows the disclaimer; going on opens the shop's page
        tapRow((ListView) detail.findViewById(R.id.show_book_list), 0);
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer instanceof ShowDisclaimerDialog && disclaimer.isShowing());
        disclaimer.findViewById(R.id.con_ok).performClick();
        // After OK, bookdetailIsFirstOpen reads true, and the next started intent is the shop
        // page.
        assertTrue(SharedPrefsConfig.getInstance().bookdetailIsFirstOpen());
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowOthreUrlActivity.class.getName(), page.getComponent().getClassName());
        // Building an activity from the started intent shows what the shop page displays when
        // opened from this book.
        ShowOthreUrlActivity web = Robolectric.buildActivity(ShowOthreUrlActivity.class, page).setup().get();
        assertEquals("Lorvolin Press", text(web.getWindow().getDecorView(), R.id.titlebar_text));

        // change history
        detail.findViewById(R.id.cache_recod).performClick();
        final Dialog history = ShadowDialog.getLatestDialog();
        assertTrue(history instanceof CheckDetailDialog);
        final ListView versions = history.findViewById(R.id.check_list);
        // The versions arrive after the dialog opens, so the test waits for the list; position 0
        // is the header, which is why the versions are read at positions 1 and 2.
        waitUntil(() -> versions.getAdapter().getCount() == 3); // the header and two versions
        // newest first; each version is labelled against the one before it
        assertEquals(detail.getString(R.string.new_add_resource),
                ((com.lorvolin.chaincode.chainbook.chagerecord.CheckDetailEntity.DataBean) versions.getAdapter().getItem(1)).getRecord());
        assertEquals(detail.getString(R.string.begin_resource),
                ((com.lorvolin.chaincode.chainbook.chagerecord.CheckDetailEntity.DataBean) versions.getAdapter().getItem(2)).getRecord());
    }

    @Test
    public void introVideoAndHelp() throws Exception {
        final BookDetail detail = open("101");
        waitUntil(() -> "Harbour Lights".equals(detail.mBookName.getText().toString()));
        // the intro video goes to a player of the phone
        detail.findViewById(R.id.video_top_view).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // Only the path suffix is checked, so the test does not depend on the base address the
        // stub server uses.
        assertTrue(video.getData().toString().endsWith("/files/video/harbour-intro.mp4"));
        detail.findViewById(R.id.chain_code_helps).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.lorvolin.chaincode.widgets.normal.ChainCodeHelp);

        // in the intro page a tapped resource link opens the player
        detail.findViewById(R.id.reader_jinajie).performClick();
        // The intro page is built from the intent the detail page just started, so it opens for
        // the same book.
        GoodsMessage intro = Robolectric.buildActivity(GoodsMessage.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        android.webkit.WebView page = intro.findViewById(R.id.book_detail);
        // The WebView's client is called directly with a video link, as when a link inside the
        // intro page is tapped, and it is expected to start the player instead of loading the
        // page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://apigateway.example:11999/files/video/night-crossing.mp4");
        Intent player = shadowOf(intro).getNextStartedActivity();
        assertEquals(com.lorvolin.chaincode.multimedia.MultiMediaActivity.class.getName(), player.getComponent().getClassName());
        com.lorvolin.chaincode.entity.MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resource =
                (com.lorvolin.chaincode.entity.MultiTargetEntity.DataBean.TargetListBean.ResourcesBean) player.getSerializableExtra("islibean");
        assertEquals("4", resource.getResourceType());
    }

    @Test
    public void secondOpenIsServedFromTheCacheFirst() throws Exception {
        final BookDetail first = open("102");
        // The first open must finish loading before the presenter below is made, so that a saved
        // copy exists for it to hand back.
        waitUntil(() -> "Tide Tables for Beginners".equals(first.mBookName.getText().toString()));

        // what the next detail page's presenter hands it at once, before any request
        final java.util.List<Object> shown = new java.util.ArrayList<>();
        // The list is checked right after getDetailData returns, so it holds only what the
        // presenter delivered during that call, before any request could answer.
        new PresenterImpl(new IBookDetailData.View() {
            @Override
            public void bookDetailSuccess(com.lorvolin.chaincode.chainbook.BookDetailEntity.DataBean book, boolean isCache) {
                shown.add(book);
                shown.add(isCache);
            }

            @Override
            public void bookDetailFail(boolean isNull) {
                shown.add("fail");
            }

            @Override
            public void setPresenter(IBookDetailData.Presenter presenter) {
            }
        }).getDetailData("102");
        // Two entries means exactly one success callback with book and flag; a failure callback
        // would have added a single string instead.
        assertEquals(2, shown.size());
        com.lorvolin.chaincode.chainbook.BookDetailEntity.DataBean cached = (com.lorvolin.chaincode.chainbook.BookDetailEntity.DataBean) shown.get(0);
        assertEquals("Tide Tables for Beginners", cached.getGoodsName());
        assertEquals(1, cached.getStatus());
        // the same link codes as the first open listed (the stand-in's Tide Tables has five)
        assertEquals(5, ((ListView) first.findViewById(R.id.code_listview)).getAdapter().getCount());
        assertEquals(5, cached.getSourceList().size());
        // The second argument of the success callback is true, which marks the book as served from
        // the cache.
        assertEquals(true, shown.get(1));
    }

    @Test
    public void videoPageOpensWhenStarted() {
        // The video page needs no detail page before it: the URL under the stub server's base and
        // the book name are passed directly as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewLoadVideoActivity.class)
                .putExtra("playerurl", StubServer.BASE_URL + "/files/video/harbour-intro.mp4").putExtra("bookName", "Harbour Lights");
        WebViewLoadVideoActivity video = Robolectric.buildActivity(WebViewLoadVideoActivity.class, intent).setup().get();
        assertEquals("Harbour Lights", text(video.getWindow().getDecorView(), R.id.title_bookname));
        // The VideoView's shadow reports the path it was given, so the check works without any
        // video being played.
        assertEquals(StubServer.BASE_URL + "/files/video/harbour-intro.mp4",
                shadowOf((android.widget.VideoView) video.findViewById(R.id.book_detail)).getVideoPath());
    }

    @Test
    public void backWithoutTheMainScreenOpensIt() {
        BookDetail detail = open("101");
        // The page was opened directly, with no main screen below it, so the back arrow is
        // expected to start the main screen as well as finish.
        detail.findViewById(R.id.iv_title_bar_left).performClick();
        Intent main = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.lorvolin.chaincode.common.MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void removedBookShowsOffSale() throws Exception {
        final BookDetail detail = open("103");
        final View state = detail.findViewById(R.id.common_view);
        // The state view's message changes only after the response for book 103 arrives, so the
        // test waits for that text before checking visibility.
        waitUntil(() -> detail.getString(R.string.goods_deleted_buy).equals(text(state, R.id.widget_common_message)));
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(detail.getString(R.string.goods_deleted_buy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownBookShowsLoadFailure() throws Exception {
        final BookDetail detail = open("999");
        final View state = detail.findViewById(R.id.common_view);
        // The toast is waited for as the sign that the failed load has been handled and the state
        // view can be checked.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(detail.getString(R.string.load_fail_retry), text(state, R.id.widget_common_message));
    }
}
