package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.linkmanage.iview.IGoodsView;
import com.lorvolin.chaincode.linkmanage.mainpage.IMainPagerData;
import com.lorvolin.chaincode.linkmanage.present.LinkGoodsPresenter;
import com.lorvolin.chaincode.utils.AppUtils;

import java.util.HashMap;

/**
 * Shown when a book in the user's records was taken off sale. Confirm deletes that book's record
 * through whichever presenter setData was last given; cancel keeps it.
 */
public class DeleteBuyRecordDialog extends ConfirmDialog {

    private IMainPagerData.Presenter mMainPagerPresenter;
    private LinkGoodsPresenter<IGoodsView> mGoodsPresenter;
    private String mGoodsId;

    public DeleteBuyRecordDialog(Context context) {
        super(context, R.string.widget_dialog_tip, R.string.widget_delete_book_message, R.string.widget_delete_book_sure);
    }

    @Override
    void onConfirm() {
        if (mMainPagerPresenter != null) {
            mMainPagerPresenter.deleteBook(mGoodsId);
        } else if (mGoodsPresenter != null) {
            // The same request the goods list sends when records are deleted by hand.
            HashMap<String, String> map = new HashMap<>();
            map.put("unificationId", AppUtils.getUnificationId());
            map.put("goodsId", mGoodsId);
            mGoodsPresenter.deleteData(map);
        }
    }

    /**
     * The main page's books are deleted through its pager presenter.
     */
    public void setData(IMainPagerData.Presenter presenter, String bookId) {
        this.mMainPagerPresenter = presenter;
        this.mGoodsPresenter = null;
        this.mGoodsId = bookId;
    }

    /**
     * The goods list deletes through its own presenter.
     */
    public void setData(LinkGoodsPresenter<IGoodsView> presenter, String goodsId) {
        this.mGoodsPresenter = presenter;
        this.mMainPagerPresenter = null;
        this.mGoodsId = goodsId;
    }
}
