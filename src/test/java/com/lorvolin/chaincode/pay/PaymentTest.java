/*
 * Drives buying link codes end to end against StubServer: a scanned unbought code, its purchase
 * preview, login, and PaymentActivity. Orders are paid on the stub with markPaid between two taps
 * of the pay button. The first tap gets an unpaid answer and the second a success, after which the
 * player rebuilds its pages as the bought content. One test buys a single code and checks its two
 * videos. Another buys the whole book with a reduction, opens its 3D model and then opens it
 * offline after a download. The third test feeds order answers straight into PayImple's two result
 * handlers.
 */
package com.lorvolin.chaincode.pay;

import static com.lorvolin.chaincode.multimedia.MultiMediaActivityTest.logIn;
import static com.lorvolin.chaincode.multimedia.MultiMediaActivityTest.logInNewReader;
import static com.lorvolin.chaincode.multimedia.MultiMediaActivityTest.pages;
import static com.lorvolin.chaincode.multimedia.MultiMediaActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.google.gson.Gson;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.login.SaveUserMessage;
import com.lorvolin.chaincode.multimedia.BasePlayerFragment;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.model3D.view.ModelActivity;
import com.lorvolin.chaincode.multimedia.modle3DPlayer.Model3DPlayerFragment;
import com.lorvolin.chaincode.multimedia.purchaseplayer.PurchasePlayerFragment;
import com.lorvolin.chaincode.multimedia.videoplayer.VideoPlayerFragment;
import com.lorvolin.chaincode.multimedia.videoplayer.VideoPlayerFragmentTest;
import com.lorvolin.chaincode.mine.Session;
import com.lorvolin.codescanner.CaptureActivity;
import com.lorvolin.codescanner.ScanTest;
import com.lorvolin.chaincode.resource.ResourceActivity;
import com.lorvolin.chaincode.resource.ResourceActivityTest;
import com.lorvolin.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Callable;

/** Buying a link code from the player's purchase preview. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @After
    public void logOut() {
        // Each test logs a new reader in, so the user is logged out afterwards.
        SaveUserMessage.logout();
    }

    /**
     * Scans a code that is not bought, taps its first resource in the code's list, logs in from
     * its purchase page and returns the player.
     */
    static MultiMediaActivity purchasePageAfterLogin(String suffix, String phone) throws Exception {
        // The code is the shared prefix plus the given five-character suffix, so each test chooses
        // which unbought code it scans.
        Intent scanned = ResourceActivityTest.scan("0001978751234567" + suffix);
        ResourceActivity list = Robolectric.buildActivity(ResourceActivity.class, scanned).setup().get();
        settle(300);
        ((RecyclerView) list.findViewById(R.id.rv_resource_list)).getChildAt(0).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        MultiMediaActivity player = Robolectric.buildActivity(MultiMediaActivity.class, play).setup().get();
        settle(1500);
        // Before purchase, page 0 is the purchase preview, whose pay button needs a logged-in
        // reader.
        View pay = pages(player).get(0).getView().findViewById(R.id.tv_purchase_preview_pay);
        pay.performClick();
        // The pay button started the login screen; logInNewReader completes it with a fresh phone
        // number.
        logInNewReader(shadowOf(player).getNextStartedActivity(), phone);
        // the login broadcast makes the player fetch the addresses again and rebuild its pages
        settle(1000);
        return player;
    }

    /**
     * Taps the pay button of page 0, checks that it starts PaymentActivity, and builds that
     * activity from the same intent.
     */
    static PaymentActivity pay(MultiMediaActivity player) throws InterruptedException {
        pages(player).get(0).getView().findViewById(R.id.tv_purchase_preview_pay).performClick();
        Intent pay = shadowOf(player).getNextStartedActivity();
        // Asserting the component first means a wrong screen fails here, not later when the intent
        // is built.
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        settle(1000);
        return payment;
    }

    /**
     * Reads a TextView's text by id from any activity.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void buyingACodeFailsUnpaidThenSucceedsOncePaid() throws Exception {
        // The bought code's video pages prepare these URLs once the purchase succeeds, so the
        // media info must be registered first.
        VideoPlayerFragmentTest.crossingPrepares();
        MultiMediaActivity player = purchasePageAfterLogin("00003", "13911110001");
        assertEquals(2, pages(player).size());
        // After login the code is still unbought, so page 0 stays the purchase preview.
        assertTrue(pages(player).get(0) instanceof PurchasePlayerFragment);
        PaymentActivity payment = pay(player);
        assertEquals("We left at midnight, with only the compass lit.", text(payment, R.id.payment_access_text));
        // The payment screen shows the code's access text and its price.
        assertEquals("¥2.00", text(payment, R.id.payment_price_text));

        // Alipay: the order is made, the payment app answers unpaid
        payment.findViewById(R.id.payment_pay_btn).performClick();
        settle(4000);
        // An unpaid answer gives the order-fail toast and enables the button again, so the reader
        // can retry.
        assertEquals(payment.getString(R.string.order_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(payment.findViewById(R.id.payment_pay_btn).isEnabled());
        assertTrue(pages(player).get(0) instanceof PurchasePlayerFragment);
        // The order is found by the pay user id that the app stored at login.
        String order = StubServer.start().latestOrderId(SharedPrefsConfig.getInstance().getPayUserId());
        assertNotNull(order);

        // paid as the provider would tell the back-end; paying again is answered "paid" (88888812)
        assertTrue(StubServer.start().markPaid(order));
        // A second tap on the same screen makes the app ask again, and this time gets the paid
        // answer.
        payment.findViewById(R.id.payment_pay_btn).performClick();
        settle(3000);
        assertEquals(payment.getString(R.string.confim_success), ShadowToast.getTextOfLatestToast());
        // On success the payment screen finishes and starts PaySuccessActivity.
        assertTrue(payment.isFinishing());
        Intent done = shadowOf(payment).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
        // PaySuccessActivity is set up so the success path runs in full before the player is
        // checked.
        Robolectric.buildActivity(PaySuccessActivity.class, done).setup();
        settle(1000);

        // the player got the PaySuccess broadcast and now plays both videos of the bought code
        List<BasePlayerFragment> pages = pages(player);
        // Page 0 is now a VideoPlayerFragment playing the file that crossingPrepares registered.
        assertEquals(2, pages.size());
        assertTrue(pages.get(0) instanceof VideoPlayerFragment);
        assertTrue(pages.get(0).getTarget().getResourceAddress().endsWith("/video/night-crossing.mp4"));
        assertTrue(pages.get(1) instanceof VideoPlayerFragment);
    }

    @Test
    public void wholeBookShowsTheReductionThenOnceBoughtOpensThe3DModel() throws Exception {
        MultiMediaActivity player = purchasePageAfterLogin("00004", "13911110002");
        BasePlayerFragment page = pages(player).get(0);
        RecyclerView methods = page.getView().findViewById(R.id.rv_purchase_preview_methods);
        // The preview lists two purchase methods; position 1 is the whole-book option.
        assertEquals(2, methods.getAdapter().getItemCount());
        methods.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Choosing the whole book changes the preview's price to the reduced ¥9.90.
        assertEquals("¥9.90", ((TextView) page.getView().findViewById(R.id.tv_purchase_preview_price)).getText().toString());

        PaymentActivity payment = pay(player);
        // 19.90 less the benefit: 10.00 off, and 9.90 to pay, as the order will charge
        assertEquals(View.VISIBLE, payment.findViewById(R.id.payment_reduce_price_text).getVisibility());
        // The reduction text appears only when there is a benefit; here it shows ¥10.00 off.
        assertEquals("已优惠 ¥10.00", text(payment, R.id.payment_reduce_price_text));
        assertEquals("¥9.90", text(payment, R.id.payment_price_text));

        payment.findViewById(R.id.payment_pay_btn).performClick();
        settle(4000);
        // Same unpaid-then-paid order as the first test: the first tap creates the order, markPaid
        // settles it, and the second tap succeeds.
        String order = StubServer.start().latestOrderId(SharedPrefsConfig.getInstance().getPayUserId());
        assertTrue(StubServer.start().markPaid(order));
        payment.findViewById(R.id.payment_pay_btn).performClick();
        settle(3000);
        // the whole book is bought: the lantern's page is now its 3D page, which opens the viewer
        BasePlayerFragment model = pages(player).get(0);
        // With the whole book bought, page 0 is rebuilt as the 3D page.
        assertTrue(model instanceof Model3DPlayerFragment);
        model.getView().findViewById(R.id.model_btn).performClick();
        Intent viewer = shadowOf(player).getNextStartedActivity();
        // the served zip is downloaded, unpacked by ModelCryptUtil and the lantern's 9 vertices loaded
        ScanTest.assertModelShown(Robolectric.buildActivity(ModelActivity.class, viewer).setup().get(), 9, 14);

        // downloaded from its page (the phone has room), the lantern opens offline from its code
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted external storage with 100000 free blocks registered, so the download has room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        final ImageView download = player.findViewById(R.id.iv_media_download);
        // Downloads the 3D model shown on the current page.
        download.performClick();
        // the toolbar shows the download done
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toolbar download icon switches to the download-complete drawable when the
                // file is stored.
                return shadowOf(download.getDrawable()).getCreatedFromResId() == R.drawable.media_bottom_download_complete;
            }
        });
        // Empties the shadow's queue of started activities, so the next intent read comes from the
        // scanner below.
        while (shadowOf(player).getNextStartedActivity() != null) {
            // the screens started before, PaySuccessActivity among them
        }
        CaptureActivity capture = ScanTest.openScanner(true);
        // Offline, the scan can only open the model from the stored download.
        ScanTest.goOffline();
        ScanTest.showQr(capture, "0001978751234567" + "00004");
        viewer = ScanTest.nextStarted(capture);
        // The scan of the bought, downloaded code goes straight to the model viewer, not the
        // resource list.
        assertEquals(ModelActivity.class.getName(), viewer.getComponent().getClassName());
        ScanTest.assertModelShown(Robolectric.buildActivity(ModelActivity.class, viewer).setup().get(), 9, 14);
    }

    /** The answers the app handles when it asks for an order, from either payment's handler. */
    @Test
    public void orderAnswersPaidAlreadyAndNotLoggedIn() throws Exception {
        // PaymentActivity needs a logged-in user for both handler runs.
        logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        PayEntity entity = new PayEntity();
        entity.book_id = "101";
        // isliCode is the value the PaySuccess broadcast must carry back as target_id.
        entity.isliCode = "00000197875123456700004T01";
        entity.accessPrice = "2.00";
        Gson gson = new Gson();
        // Runs the same checks through aliPayServiceResult and then through weixinServiceResult.
        for (boolean alipay : new boolean[]{true, false}) {
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                    new Intent().putExtra("mPayEntity", entity)).setup().get();
            settle(500);
            // A presenter built on this payment screen, so its toasts and started activities
            // belong to it.
            PayImple presenter = new PayImple(payment, new WeakReference<Context>(payment));
            // The same JSON is parsed into each handler's entity type, so both read identical
            // resultCode and resultMsg fields.
            String paid = "{\"resultCode\":\"88888805\",\"resultMsg\":\"paid\"}";
            if (alipay) {
                presenter.aliPayServiceResult(gson.fromJson(paid, AliPayEntity.class));
            } else {
                presenter.weixinServiceResult(gson.fromJson(paid, WeixinPayEntity.class));
            }
            settle(200);
            assertEquals(payment.getString(R.string.play_order), ShadowToast.getTextOfLatestToast());
            // the PaySuccess broadcast names the target bought, and the pay screen shows success
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // The latest broadcast sent is the one the paid answer produced.
            Intent success = sent.get(sent.size() - 1);
            assertEquals(PayEntity.PAY_BROADCAST, success.getAction());
            assertEquals(entity.isliCode, success.getStringExtra("target_id"));
            assertEquals(PaySuccessActivity.class.getName(),
                    shadowOf(payment).getNextStartedActivity().getComponent().getClassName());

            // A fresh payment screen keeps the second answer's results apart from the first.
            payment = Robolectric.buildActivity(PaymentActivity.class,
                    new Intent().putExtra("mPayEntity", entity)).setup().get();
            settle(500);
            presenter = new PayImple(payment, new WeakReference<Context>(payment));
            String loggedOut = "{\"resultCode\":\"44444444\",\"resultMsg\":\"please log in first\"}";
            // Disabled beforehand so the later check proves the handler enables the button again.
            payment.findViewById(R.id.payment_pay_btn).setEnabled(false);
            if (alipay) {
                presenter.aliPayServiceResult(gson.fromJson(loggedOut, AliPayEntity.class));
            } else {
                presenter.weixinServiceResult(gson.fromJson(loggedOut, WeixinPayEntity.class));
            }
            assertEquals(payment.getString(R.string.prese_login), ShadowToast.getTextOfLatestToast());
            // The not-logged-in answer clears the login state and opens LoginActivity.
            assertFalse(SharedPrefsConfig.getInstance().getIsLogin());
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
            assertTrue(payment.findViewById(R.id.payment_pay_btn).isEnabled());
            // The logged-out answer ended the session, so the user logs in again before the weixin
            // round; after that last round the @After hook logs out.
            if (alipay) {
                logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
            }
        }
    }
}
