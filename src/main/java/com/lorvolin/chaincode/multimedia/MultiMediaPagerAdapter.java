/*
 * Builds one player page per media resource for a view pager, choosing the page class from the
 * resource's address and type and giving every page the same set of arguments. It tracks the page
 * currently shown through setPrimaryItem. A data refresh removes every fragment held by the
 * fragment manager, so pages are rebuilt through getItem rather than reused. The first resource
 * decides the page count: a null address there collapses the pager to one page.
 */
package com.lorvolin.chaincode.multimedia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.audioplayer.AudioPlayerFragment;
import com.lorvolin.chaincode.multimedia.blankplayer.BlankFragment;
import com.lorvolin.chaincode.multimedia.htmlplayer.HtmlFragment;
import com.lorvolin.chaincode.multimedia.imageplayer.ImagePlayerFragment;
import com.lorvolin.chaincode.multimedia.modle3DPlayer.Model3DPlayerFragment;
import com.lorvolin.chaincode.multimedia.purchaseplayer.PurchasePlayerFragment;
import com.lorvolin.chaincode.multimedia.textplayer.TextPlayerFragment;
import com.lorvolin.chaincode.multimedia.videoplayer.VideoPlayerFragment;
import com.lorvolin.chaincode.utils.LogUtils;

import java.util.ArrayList;

public class MultiMediaPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> resourceList;
    private ArrayList<BasePlayerFragment> mFragmentList;
    private String isliCode;
    private FragmentManager mFragmentManager;
    private BasePlayerFragment currentFragment;
    private int mode;
    private int currentIndex;
    private MultiTargetEntity multiTargetEntity;

    private boolean isTop;

    /**
     * 传给播放页的图片点击关闭标识
     */
    private boolean imageClickClose =false;
    private int itemSize;

    public void setTop(boolean isTop){
        this.isTop=isTop;
    }

    /**
     * mode, isliCode, itemSize and multiTargetEntity go into every page's arguments unchanged,
     * while currentIndex is used only for purchase pages.
     */
    public MultiMediaPagerAdapter(FragmentManager fm, int mode, String isliCode,int currentIndex,int itemSize,MultiTargetEntity multiTargetEntity,ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> list) {
        super(fm);
        this.mFragmentManager=fm;
        this.resourceList =list;
        this.isliCode=isliCode;
        this.currentIndex=currentIndex;
        this.itemSize=itemSize;
        this.mode=mode;
        this.multiTargetEntity=multiTargetEntity;
    }

    @Override
    public Fragment getItem(int position) {
        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean target=resourceList.get(position);
        BasePlayerFragment fragment = null;

        int iType = 0;
        // Any parsed value outside 1 to 6 falls to the default branch and yields a BlankFragment.
        iType = Integer.valueOf(target.getResourceType());

        Bundle bundle = new Bundle();

        bundle.putBoolean(MultiMediaContract.IMAGE_CLICK, imageClickClose);
        bundle.putString(MultiMediaContract.KEY_ISLI_CODE, isliCode);
        bundle.putInt(MultiMediaContract.KEY_OPEN_MODE, mode);
        // This is set to the page's own position here, and the purchase branch overwrites it.
        bundle.putInt(MultiMediaContract.KEY_CURRENT_INDEX,position);
        bundle.putInt(MultiMediaContract.KEY_ITEMS_SIZE,itemSize);
        bundle.putSerializable(MultiMediaContract.KEY_TARGET, target);
        bundle.putSerializable(MultiMediaContract.KEY_RESOURCE_LIST,resourceList);
        bundle.putSerializable(MultiMediaContract.KEY_MultiTargetEntity,multiTargetEntity);
        // A null or empty address takes priority over the type. Example: a resource of type 4 with
        // an empty address gets a PurchasePlayerFragment, not the video page.
        if(TextUtils.isEmpty(target.getResourceAddress())){
            // Purchase pages receive the adapter's starting index instead of their own position.
            bundle.putInt(MultiMediaContract.KEY_CURRENT_INDEX,currentIndex);
            fragment=new PurchasePlayerFragment();
            fragment.setArguments(bundle);
        }else{
            switch (iType) {
                case 1: // 文本
                    fragment = new TextPlayerFragment();
                     fragment.setArguments(bundle);
                     LogUtils.e("lwwqiao","文本== ");
                    break;
                case 2: // 图片
                    fragment = new ImagePlayerFragment();
                    fragment.setArguments(bundle);
                    break;
                case 3: // 音频
                    fragment = new AudioPlayerFragment();
                    fragment.setArguments(bundle);
                    break;
                case 4: // 视频
                    fragment = new VideoPlayerFragment();
                    fragment.setArguments(bundle);
                    break;
                case 5: // 网页
                    fragment=new HtmlFragment();
                    fragment.setArguments(bundle);
                    break;
                case 6: // 3D模型
                    fragment=new Model3DPlayerFragment();
                    fragment.setArguments(bundle);
                    break;
                default:
                    fragment=new BlankFragment();
                    fragment.setArguments(bundle);
                    break;
            }
        }

        return fragment;
    }



    /**
     * Together with the fragment removal in notifyDataSetChanged, this stops FragmentPagerAdapter
     * from reattaching old fragments it finds by tag.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE：刷新时重建所有页面
        return -2;
    }

    public BasePlayerFragment getCurrentFragment(){
        return  currentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem only returns BasePlayerFragment subclasses.
        // currentFragment stays null until the pager first sets a primary item.
        currentFragment = (BasePlayerFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {

        // Only a null address collapses the count. An empty-string address keeps the full count,
        // and getItem still builds that page as a purchase page.
        if (resourceList.get(0).getResourceAddress() == null) {

            return 1;
        }
        return resourceList.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // This removes every fragment of this manager, not only the pager pages.
        // executePendingTransactions applies the removal at once, so super.notifyDataSetChanged
        // finds no old fragment to reuse and calls getItem again.
        if (mFragmentManager != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (Fragment fragment : mFragmentManager.getFragments()) {
                // 移除所有之前缓存的fragment
                ft.remove(fragment);
            }
            ft.commit();
            mFragmentManager.executePendingTransactions();
        }

        super.notifyDataSetChanged();

    }
}
