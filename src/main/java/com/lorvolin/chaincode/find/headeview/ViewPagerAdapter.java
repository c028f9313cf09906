/*
 * Supplies banner pages to a ViewPager, each an inflated image loaded with Glide from one entry.
 * With two or more entries it reports Integer.MAX_VALUE pages and maps each position back onto the
 * list, so swiping and auto-scrolling wrap around; with one entry there is a single page. Tapping
 * a page opens a book detail screen for links holding the marker, or a web page screen for other
 * links containing http.
 */
package com.lorvolin.chaincode.find.headeview;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.find.ShowOthreUrlActivity;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.find.NewFindEntity;
import com.lorvolin.chaincode.utils.ToastUtils;

import java.util.List;

/**
 * Viewpager Adapter
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<NewFindEntity.DataBean.AdvertInfoBean.ListBean> mPageData;
    private RequestOptions override;
    /**
     * Marks a link as a book link. The book id is the text after the link's last colon.
     */
    private final String JUMEKEY = "mpr:";
    public ViewPagerAdapter(List<NewFindEntity.DataBean.AdvertInfoBean.ListBean> mIconUrl) {
        mPageData=mIconUrl;
        if(override==null){
            override=new RequestOptions().placeholder(R.drawable.find_banner_default);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        int count=mPageData.size();
        if(count>1){
            return Integer.MAX_VALUE;
        }
        return count;
    }

    @Override
    public Object instantiateItem (ViewGroup group, int position) {
        // Inflated without a parent, then added to the container at the end and removed again in
        // destroyItem.
        View view = View.inflate(group.getContext(), R.layout.viewpager_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.title_icon);
        if (mPageData.size() > 1) {
            // Folds the position onto the list, e.g. position 5 with 3 entries loads entry 2. The
            // negative branch only applies to a negative position.
            position %= mPageData.size();
            if (position < 0) {
                position = mPageData.size() + position;
            }
        }
        final NewFindEntity.DataBean.AdvertInfoBean.ListBean bean=mPageData.get(position);
        Glide
                .with(ContextHolder.getContext())
                .load(bean.getImagePath())
                .apply(override)
                .into(imageView);

        final String jumpUrl=bean.getJumpUrl();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null link makes the tap do nothing, and so does a link with neither
                // the marker nor http.
                if(!TextUtils.isEmpty(jumpUrl)){
                    if(jumpUrl.contains(JUMEKEY)){
                        int statusCode=bean.getStatus();
                        if(1==statusCode){
                            // A link ending ":42" gives bookId "42".
                            String bookId=jumpUrl.substring(jumpUrl.lastIndexOf(":")+1,jumpUrl.length());
                            Intent intent=new Intent(group.getContext(), BookDetail.class);
                            intent.putExtra("bookId",bookId);
                            group.getContext().startActivity(intent);
                        }else if(2==statusCode||3==statusCode){
                            ToastUtils.showToast(R.string.goods_deleted_buy);
                        }else{
                            ToastUtils.showToast(R.string.goods_not_exist);
                        }
                    }else if(jumpUrl.contains("http")||jumpUrl.contains("https")){

                        Intent intent=new Intent(group.getContext(), ShowOthreUrlActivity.class);
                        intent.putExtra("loadurl",jumpUrl);
                        group.getContext().startActivity(intent);
                    }
                }
            }
        });

        group.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, since instantiateItem returns the view it added.
        return view == object;
    }
}
