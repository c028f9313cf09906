/*
 * Presenter behind the publication browser: it issues paged and searched publication queries,
 * publisher queries and single-book detail queries through ChainBookModule, and hands the results
 * to the ChainBookContract.View. Each kind of query has its own Observer field, reused across
 * calls, and a boolean guard that is set when a request goes out and cleared on error or
 * completion, so calls made while one is pending are ignored. Successful publication responses are
 * mapped into RecycleEntity rows, which can be saved to and restored from a CachedList under a
 * fixed key. Publisher lists are cached the same way. Search history lives in SharedPrefsConfig as
 * one string of URL-decoded terms, each ended by ';', newest first.
 */
package com.lorvolin.chaincode.chainbook;

import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cache.CachedList;
import com.lorvolin.chaincode.cache.ModelCacheInit;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ChainBookPresenter implements ChainBookContract.Presenter {

    /**
     * Result code that marks a successful response; every observer compares getResultCode()
     * against it, and any other code shows the server's message, or the data_fail string when that
     * message is empty.
     */
    private final String DATASUCCESS = "00000000";
    /**
     * Guard for the publication list. It is set after a request is issued and cleared by
     * queryObserver's onError or onComplete and by getPublicationCacheData, so a second call made
     * while a request is pending does nothing.
     */
    boolean isLoaIng = false;
    /**
     * Current page of the publication list: 0 before any load, 1 after a refresh, and one higher
     * for each load-more. queryObserver steps it back when a request fails.
     */
    private int pageIndex = 0;
    private int pageSize = 50;
    private ChainBookModule mChainBookModule;
    private ModelCacheInit mModelCacheInit;
    /**
     * Receives both the plain and the searched publication queries. A success hands the total
     * count and the RecycleEntity rows built by getRecycleEntityData to the view.
     */
    private Observer<ChainBookEntity> queryObserver = new Observer<ChainBookEntity>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ChainBookEntity responseModel) {
            if (responseModel != null) {
                if (DATASUCCESS.equals(responseModel.getResultCode())) {
                    mTaskView.publicationMessageSuccess(responseModel.getData().getCount(), getRecycleEntityData(responseModel));
                } else {
                    String resultMsg = responseModel.getResultMsg();
                    ToastUtils.showToast(TextUtils.isEmpty(resultMsg) ? ContextHolder.getContext().getString(R.string.data_fail) : resultMsg);
                    // False marks a failure reported in the response; onError passes true for a
                    // call that failed outright. A failed next page is asked for again next time.
                    pageIndex = pageIndex > 1 ? pageIndex - 1 : pageIndex;
                    mTaskView.publicationMessageFail(false);
                }
            } else {
                ToastUtils.showToast(ContextHolder.getContext().getString(R.string.data_fail));
                // Same rollback as above. A pageIndex of 3 becomes 2, so the next load-more asks
                // for 3 again, while 1 stays 1, so a refreshed page is never stepped down to 0.
                pageIndex = pageIndex > 1 ? pageIndex - 1 : pageIndex;
                mTaskView.publicationMessageFail(false);
            }
        }

        @Override
        public void onError(Throwable e) {
            // A thrown error clears isLoaIng here; after a failed onNext the flag is left for
            // onComplete to clear.
            pageIndex = pageIndex > 1 ? pageIndex - 1 : pageIndex;
            mTaskView.publicationMessageFail(true);
            isLoaIng = false;
        }

        @Override
        public void onComplete() {
            isLoaIng = false;
        }
    };

    ChainBookContract.View mTaskView;
    /**
     * Handles the publisher list without search. A null response or a null data block counts as a
     * failure, just like a non-success code.
     */
    private Observer<PublisherEntity> queryObserver_publish = new Observer<PublisherEntity>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(PublisherEntity responseModel) {
            if (responseModel != null && responseModel.getData() != null) {
                if (DATASUCCESS.equals(responseModel.getResultCode())) {
                    mTaskView.wonerSuccess(responseModel.getData().getDataCount(), responseModel.getData().getShopList());
                } else {
                    String resultMsg = responseModel.getResultMsg();
                    ToastUtils.showToast(TextUtils.isEmpty(resultMsg) ? ContextHolder.getContext().getString(R.string.data_fail) : resultMsg);
                    mTaskView.wonerFail(false);
                }
            } else {
                ToastUtils.showToast(ContextHolder.getContext().getString(R.string.data_fail));
                mTaskView.wonerFail(false);
            }
        }

        @Override
        public void onError(Throwable e) {
            mTaskView.wonerFail(true);
            isLoadIngPublisher = false;
        }

        @Override
        public void onComplete() {
            isLoadIngPublisher = false;
        }
    };

    /**
     * Guard for the publisher list without search. getWonerMessage sets it, and
     * queryObserver_publish's onError or onComplete and getWonerCacheData clear it.
     */
    boolean isLoadIngPublisher = false;
    private int getPageIndexPublisher = 0;
    private int pageSizePublisher = 50;

    boolean searchIsLoadingPublisher=false;
    /**
     * Kept from onSubscribe so that getWonerMessage can dispose a pending search before it issues
     * the next one.
     */
    private Disposable searchDisposablePublisher;
    private int searchPageIndexPublisher = 0;
    private int searchpageSizePublisher = 50;

    /**
     * Handles results the same way as queryObserver_publish, but also keeps its Disposable and
     * clears searchIsLoadingPublisher instead.
     */
    private Observer<PublisherEntity> queryObserver_publish_search = new Observer<PublisherEntity>() {
        @Override
        public void onSubscribe(Disposable d) {
            searchDisposablePublisher = d;
        }

        @Override
        public void onNext(PublisherEntity responseModel) {
            if (responseModel != null && responseModel.getData() != null) {
                if (DATASUCCESS.equals(responseModel.getResultCode())) {
                    mTaskView.wonerSuccess(responseModel.getData().getDataCount(), responseModel.getData().getShopList());
                } else {
                    String resultMsg = responseModel.getResultMsg();
                    ToastUtils.showToast(TextUtils.isEmpty(resultMsg) ? ContextHolder.getContext().getString(R.string.data_fail) : resultMsg);
                    mTaskView.wonerFail(false);
                }
            } else {
                ToastUtils.showToast(ContextHolder.getContext().getString(R.string.data_fail));
                mTaskView.wonerFail(false);
            }
        }

        @Override
        public void onError(Throwable e) {
            mTaskView.wonerFail(true);
            searchIsLoadingPublisher = false;
        }

        @Override
        public void onComplete() {
            searchIsLoadingPublisher = false;
        }
    };

    /**
     * Guard for the detail request, cleared only by queryBookDetailData's onError or onComplete.
     */
    boolean isLoadDetailData = false;
    /**
     * Passes getData() of a successful response to bookDetailSuccess. Every failure path calls
     * bookDetailFail, which takes no flag.
     */
    private Observer<BookDetailEntity> queryBookDetailData = new Observer<BookDetailEntity>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(BookDetailEntity responseModel) {
            if (responseModel != null) {
                if (DATASUCCESS.equals(responseModel.getResultCode())) {
                    mTaskView.bookDetailSuccess(responseModel.getData());
                } else {
                    String resultMsg = responseModel.getResultMsg();
                    ToastUtils.showToast(TextUtils.isEmpty(resultMsg) ? ContextHolder.getContext().getString(R.string.data_fail) : resultMsg);
                    mTaskView.bookDetailFail();
                }
            } else {
                ToastUtils.showToast(ContextHolder.getContext().getString(R.string.data_fail));
                mTaskView.bookDetailFail();
            }
        }

        @Override
        public void onError(Throwable e) {
            mTaskView.bookDetailFail();
            isLoadDetailData = false;
        }

        @Override
        public void onComplete() {
            isLoadDetailData = false;
        }
    };

    /**
     * Keeps the view for every callback, and creates the module that issues requests and the cache
     * holder that the cache methods use.
     */
    public ChainBookPresenter(ChainBookContract.View taskView) {
        mTaskView = taskView;
        if (mChainBookModule == null) {
            mChainBookModule = new ChainBookModule();
        }
        if (mModelCacheInit == null) {
            mModelCacheInit = new ModelCacheInit();
        }
    }

    /**
     * Maps each non-null list item of a response into a RecycleEntity in the same order. A null or
     * empty list gives an empty result, never null.
     */
    final List<RecycleEntity> getRecycleEntityData(ChainBookEntity mModel) {
        List<RecycleEntity> listRecy = new ArrayList<>();
        List<ChainBookEntity.DataBean.ListBean> mlist = mModel.getData().getList();
        if (mlist != null && mlist.size() > 0) {
            for (ChainBookEntity.DataBean.ListBean book : mlist) {
                if (book != null) {
                    String suffixCodeCount = book.getSuffixCodeCount();
                    // A blank suffix code count becomes "0", so the view always receives a number
                    // string.
                    if (TextUtils.isEmpty(suffixCodeCount)) {
                        suffixCodeCount = "0";
                    }

                    RecycleEntity entity = new RecycleEntity();
                    entity.goodsName = book.getGoodsName();
                    entity.goodsId = book.getGoodsId();
                    entity.serviceCode = book.getServiceCode();
                    entity.prefixCode = book.getPrefixCode();
                    // versionCode is copied only when it is non-empty; otherwise RecycleEntity
                    // keeps its own default.
                    if (!TextUtils.isEmpty(book.getVersionCode())) {
                        entity.versionCode = book.getVersionCode();
                    }
                    entity.suffixCodeCount = suffixCodeCount;
                    entity.goodsImage = book.getGoodsImage();
                    // Concatenating with an empty string turns the resource count into text, so a
                    // count of 12 becomes "12".
                    entity.accessSize = book.getResourceCount() + "";
                    entity.isliFlag = book.getIsliFlag();
                    entity.shopId = book.getShopId();
                    // Author, edition, type, identifier and also the publisher are filled only
                    // when a publication block exists. The publisher is taken from the shop name,
                    // not from the publication.
                    if (book.getPublication() != null) {
                        entity.author = book.getPublication().getAuthor();
                        String edition = book.getPublication().getEdition();
                        if (!TextUtils.isEmpty(edition)) {
                            entity.edition = setVersonNumber(edition);
                        }
                        entity.publicationType = book.getPublication().getPublicationType();
                        entity.publicationIdentifier = book.getPublication().getPublicationIdentifier();
                        entity.publisher = book.getShopName();
                    }
                    entity.mShopList = book.getPlatformGoodsURLS();
                    listRecy.add(entity);
                }
            }
        }
        return listRecy;
    }

    /**
     * Clears the stored history and passes null, the same value getHistoryList sends when there is
     * no history.
     */
    @Override
    public void deleteAllHistory() {
        SharedPrefsConfig.getInstance().deletaAllSearchData();
        mTaskView.reshHistoryUI(null);
    }

    @Override
    public void getHistoryList() {
        String searchString = SharedPrefsConfig.getInstance().getSearchString();
        if (searchString.length() == 0) {
            mTaskView.reshHistoryUI(null);
        } else {
            List<String> mHistoryData = new ArrayList<>();
            // Each entry is stored followed by ';'. String.split drops the trailing empty piece,
            // so "a;b;" yields a and b.
            String[] split = searchString.split(";");
            for (String strings : split) {
                String searchText = null;
                try {
                    searchText = URLDecoder.decode(strings, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHistoryData.add(searchText);
            }
            mTaskView.reshHistoryUI(mHistoryData);
        }
    }

    @Override
    public void getPublicationCacheData() {
        // Reads the list that setPublicationCacheData saved under the same key. An empty or absent
        // cache leaves the view untouched.
        CachedList list = (CachedList) CachedList.find(mModelCacheInit.getModelCache(), "RecycleEntity_", CachedList.class);
        if (list != null && list.size() > 0) {
            // Clears the guard so that a network request can follow the cached display.
            isLoaIng = false;
            mTaskView.loadPublicationCache(list.getList());
        }
    }

    @Override
    public boolean getPublicationMessage(boolean isRefresh, String searchText) {
        // Returns true only when a load-more request was issued. A refresh, or a call ignored
        // because a request is pending, returns false.
        boolean isAdd = false;
        if (!isLoaIng) {
            if (isRefresh) {
                //下拉刷新
                pageIndex = 1;
            } else {
                //加载更多
                pageIndex = pageIndex + 1;
                isAdd = true;
            }
            // A non-empty search text selects the search overload. Both report to queryObserver,
            // so the same paging and rollback apply to each.
            if (!TextUtils.isEmpty(searchText)) {
                mChainBookModule.doQueryAllData(pageSize, pageIndex, searchText, queryObserver);
            } else {
                mChainBookModule.doQueryAllData(pageSize, pageIndex, queryObserver);
            }
            isLoaIng = true;
        }
        return isAdd;
    }

    @Override
    public void getWonerCacheData() {
        // Same as getPublicationCacheData, but for the publisher list saved by setWonerCacheData.
        CachedList list = (CachedList) CachedList.find(mModelCacheInit.getModelCache(), "PublisherEntity_", CachedList.class);
        if (list != null && list.size() > 0) {
            isLoadIngPublisher = false;
            mTaskView.loadWonerCache(list.getList());
        }
    }

    @Override
    public boolean getWonerMessage(boolean isRefresh, String searchText, boolean isSearch) {
        // isAdd is never set in this method, so the caller receives false.
        boolean isAdd = false;
        if (isSearch) {
            if (!searchIsLoadingPublisher) {
                // A search still pending is dropped, so its answer cannot replace the newer one's.
                if (searchDisposablePublisher != null) {
                    searchDisposablePublisher.dispose();
                }
                // Each search sends the same fixed arguments, searchpageSizePublisher and 0,
                // together with the text.
                mChainBookModule.doQueryPublisherData(searchpageSizePublisher, 0, searchText, queryObserver_publish_search);
            }
        } else {
            if (!isLoadIngPublisher) {
                // The publisher list without search sends pageSizePublisher and 0 on each call.
                // This branch sets its guard right after issuing the request.
                mChainBookModule.doQueryPublisherData(pageSizePublisher, 0, queryObserver_publish);
                isLoadIngPublisher = true;
            }
        }
        return isAdd;
    }

    @Override
    public void queryBookDetailMessage(String goodsId) {
        // An empty id fails at once, with no request, through the same bookDetailFail that the
        // observer uses.
        if (TextUtils.isEmpty(goodsId)) {
            mTaskView.bookDetailFail();
            return;
        }
        if (!isLoadDetailData) {
            mChainBookModule.doQueryBookMessage(goodsId, queryBookDetailData);
            isLoadDetailData = true;
        }
    }

    /**
     * Moves an existing search term, or adds a new one, to the front of the ';'-terminated history
     * string. A term whose decode fails is not saved.
     */
    @Override
    public void saveHistoryData(String text) {
        if (!TextUtils.isEmpty(text)) {
            String mSaveHistoryData = "";
            SharedPrefsConfig mSharedPrefsConfig = SharedPrefsConfig.getInstance();
            String config = mSharedPrefsConfig.getSearchString();
            StringBuilder mBuilder = new StringBuilder(config);
            // 解码
            try {
                mSaveHistoryData = URLDecoder.decode(text, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // 判断是否存在
            if (!TextUtils.isEmpty(config) && (";" + config).contains(";" + mSaveHistoryData + ";")) {
                try {
                    int lastFind = (";" + config).lastIndexOf(";" + mSaveHistoryData + ";");
                    int deleteTo = mSaveHistoryData.length() + lastFind + 1;
                    mBuilder.delete(lastFind, deleteTo);

                    StringBuilder mBuilder1 = mBuilder.insert(0, mSaveHistoryData + ";");
                    mSharedPrefsConfig.saveSearchString(mBuilder1.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // A new term goes to the front, so the history lists the newest term first.
                mBuilder.insert(0, mSaveHistoryData + ";");
                mSharedPrefsConfig.saveSearchString(mBuilder.toString());
            }
        }
    }

    /**
     * Replaces the cache under the key that getPublicationCacheData reads.
     */
    @Override
    public void setPublicationCacheData(List<RecycleEntity> list) {
        CachedList<RecycleEntity> cachedList = new CachedList<>("RecycleEntity_");
        cachedList.addAll(list);
        cachedList.save(mModelCacheInit.getModelCache());
    }

    /**
     * Formats an edition string of the form D,V, where D is A-B or A, using the Chinese markers
     * for year, month and edition. Two parts in D give "A年B月   第V版", one part gives "A年   第V版".
     * Anything else returns the empty string, including a string without a comma, whose index
     * error is caught.
     */
    public String setVersonNumber(String edition) {
        String version = "";
        try {
            if (!TextUtils.isEmpty(edition)) {
                String[] split = edition.split(",");
                String date = split[0];
                String bookVersion = split[1];
                if (!TextUtils.isEmpty(date)) {
                    String[] strDate = date.split("-");
                    if (strDate.length == 2) {
                        version = strDate[0] + "年" + strDate[1] + "月   第" + bookVersion + "版";
                    } else if (strDate.length == 1) {
                        version = strDate[0] + "年   第" + bookVersion + "版";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Stores the shop list under the key that getWonerCacheData reads.
     */
    @Override
    public void setWonerCacheData(List<PublisherEntity.DataBean.ShopListBean> shopList) {
        CachedList<PublisherEntity.DataBean.ShopListBean> cachedList = new CachedList<>("PublisherEntity_");
        cachedList.addAll(shopList);
        cachedList.save(mModelCacheInit.getModelCache());
    }

    @Override
    public void start() {

    }

}
