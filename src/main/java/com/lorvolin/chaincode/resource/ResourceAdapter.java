/*
 * Feeds a RecyclerView with resource entries and draws every row either as a compact line (type 1)
 * or as a poster grid cell (any other type value). The same type field decides which layout
 * onCreateViewHolder inflates and which holder onBindViewHolder casts to, because getItemViewType
 * returns it for every position. Each row view reports clicks to this adapter, which reads the
 * bound position from the view's tag and forwards it to the registered listener. Grid cells load
 * their picture through Glide, or download and decode TIFF images themselves. The source is chosen
 * from the resource type, the free status and the adapter-wide purchase flag.
 */
package com.lorvolin.chaincode.resource;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mcs.library.TiffImage;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.netservice.TiffImageService;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.sharedatas.MediaPlaySharedPreferences;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResourceAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * mView and mViewHolder hold only the most recently created row and holder; each
     * onCreateViewHolder call overwrites them.
     */
    private View mView;
    private RecyclerView.ViewHolder mViewHolder;
    private ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> mResourceList;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Layout type shared by all rows; 1 selects the linear layout and any other value the grid
     * layout.
     */
    private int type = 1;
    /**
     * When true, image resources (type 2) in the grid show their actual address even when they are
     * not free.
     */
    public boolean sourceIdBuy;

    /**
     * 回调接口，在资源被点击时被回调
     */
    interface OnRecyclerViewItemClickListener {
        /**
         * position is the adapter position stored in the clicked row's tag at its last bind.
         */
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    public ResourceAdapter(ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> resourceList, int type) {
        mResourceList = resourceList;
        this.type = type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry leaves the row's views as the recycled holder left them, but the tag below
        // is still updated.
        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean = mResourceList.get(position);
        if (resourcesBean != null) {
            // The casts below hold only while the holder was created under the same type value
            // that is current now.
            if (type == 1) {
                LinearViewHolder viewHolder = (LinearViewHolder) holder;
                viewHolder.setResourceLinearTypeImage(resourcesBean.getResourceType());
                viewHolder.setResourceLinearName(resourcesBean.getResourceName());
            } else {
                GridViewHolder viewHolder = (GridViewHolder) holder;
                // Missing poster or goods image URLs are looked up by resource id in saved
                // preferences and written back into the entry, so the entry carries the value on
                // later binds.
                if (TextUtils.isEmpty(resourcesBean.getResourcePoster())) {
                    resourcesBean.setResourcePoster(MediaPlaySharedPreferences.getPoster(resourcesBean.getResourceId()));
                }
                if (TextUtils.isEmpty(resourcesBean.getGoodsImage())) {
                    resourcesBean.setGoodsImage(MediaPlaySharedPreferences.getGoodsImage(resourcesBean.getResourceId()));
                }
                viewHolder.setResourceGridCover(resourcesBean, sourceIdBuy);
                viewHolder.setResourceGridTypeImage(resourcesBean.getResourceType());
                viewHolder.setResourceGridName(resourcesBean.getResourceName());
            }
        }
        // Stored as a boxed Integer that onClick unboxes, so every row must pass through this line
        // before it can be clicked.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor is used directly, so the count follows the caller's
        // list.
        return mResourceList.size();
    }

    @Override
    public void onClick(View view) {
        // Without a registered listener, clicks are ignored.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.resource_adapter_linear_layout, parent, false);
            mViewHolder = new LinearViewHolder(mView);
        } else {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.resource_adapter_grid_layout, parent, false);
            mViewHolder = new GridViewHolder(mView);
        }
        // The adapter itself is the click listener of every row; the row is identified later by
        // its tag, not by its holder.
        mView.setOnClickListener(this);
        return mViewHolder;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Applies to all grid rows; rows already on screen keep their pictures until they are bound
     * again.
     */
    public void setSourceBuy(boolean sourceBuy) {
        sourceIdBuy = sourceBuy;

    }

    /**
     * Grid cell holder: it sizes the poster area on creation, then on each bind picks a picture
     * source and loads it into the poster view. It keeps the pending TIFF download so that a later
     * bind can cancel it.
     */
    static class GridViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_resource_grid_poster)
        ImageView mResourceGridPosterIv;
        @BindView(R.id.iv_resource_grid_cover)
        ImageView mResourceGridCoverIv;
        @BindView(R.id.iv_resource_grid_type)
        ImageView mResourceGridTypeIv;
        @BindView(R.id.tv_resource_grid_name)
        TextView mResourceGridNameTv;
        @BindView(R.id.fl_resource_grid_poster)
        FrameLayout mResourceGridPosterFl;
        TiffImage tiffImage;

        /**
         * The last TIFF download started by this holder, kept so the next bind can cancel it
         * before the recycled cell shows another resource.
         */
        private Call<ResponseBody> tiffResponseBodyCall = null;
        Bitmap bitmap = null;

        GridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The cover overlay starts hidden; only the deprecated single-argument
            // setResourceGridCover shows it.
            mResourceGridCoverIv.setVisibility(View.GONE);
            resizePosterLayout();
        }

        /**
         * 获取链接的tiff图
         */
        private void getUrlTiffImage(String imageUrl) {
            // The image arrives as a raw response body because TIFF data is decoded here by
            // TiffImage instead of being loaded by URL.
            tiffResponseBodyCall = RetrofitManager.getInstance().getRetrofit().create(TiffImageService.class).getTiffImageStream(imageUrl);
            tiffResponseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            // The whole body is read into memory before decoding; a read error
                            // goes to the catch block, which shows the default picture.
                            byte[] responseBodyByte = responseBody.bytes();
                            InputStream tiffImageStream = new ByteArrayInputStream(responseBodyByte);
                            tiffImage = new TiffImage();
                            // The decoder is released right after it produces the bitmap, and the
                            // bitmap is then handed to Glide for display.
                            bitmap = tiffImage.decode(tiffImageStream);
                            tiffImage.release();
                            showImage(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            LogUtils.e("这个地方内存泄漏");
                            showDefaultImage();
                        }
                    } else {
                        // An empty body only shows a toast; the poster view is not changed here.
                        ToastUtils.showToast(R.string.media_player_image_does_not_exist);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A cancel from setResourceGridCover also ends here; skipping it keeps a
                    // recycled cell from being overwritten with the default picture.
                    if (!call.isCanceled()) {
                        showDefaultImage();
                    }
                }
            });
        }

        private void showDefaultImage() {
            Glide.with(ContextHolder.getContext()).load(Integer.valueOf(R.drawable.media_player_default_audio_bg)).into(mResourceGridPosterIv);
        }

        private void showImage(Bitmap bitmap) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.media_player_default_audio_bg);
            Glide.with(ContextHolder.getContext()).load(bitmap).apply(options).into(mResourceGridPosterIv);
        }

        /**
         * Both showImage overloads show the default audio background while Glide loads; the URL
         * overload skips loading when the poster view is null.
         */
        private void showImage(String url) {
            if (mResourceGridPosterIv != null) {
                RequestOptions options = new RequestOptions().placeholder(R.drawable.media_player_default_audio_bg);
                Glide.with(ContextHolder.getContext()).load(url).apply(options).into(mResourceGridPosterIv);
            }
        }

        void resizePosterLayout() {
            // The cast requires the poster frame to sit directly inside a RelativeLayout in the
            // grid row layout.
            RelativeLayout.LayoutParams fLParams = (RelativeLayout.LayoutParams) mResourceGridPosterFl.getLayoutParams();
            // Integer division runs before the multiplication: on a 1080 px wide screen, 990 / 28
            // = 35, and 35 * 9 = 315 px of poster height.
            fLParams.height = (ScreenUtils.getScreenWidth(ContextHolder.getContext()) - 90) / 28 * 9;
            mResourceGridPosterFl.setLayoutParams(fLParams);
        }

        /**
         * 图片来源：
         * 1：有海报就显示海报
         * 2：没有海报就显示商品图
         */
        void setResourceGridCover(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean, boolean sourceIdBuy) {
            String url = resourcesBean.getResourceAddress();
            String resourcePoster = resourcesBean.getResourcePoster();
            String goodsImage = resourcesBean.getGoodsImage();
            // The type string must be numeric; Integer.valueOf throws NumberFormatException
            // otherwise, before the cover is hidden or any download is cancelled.
            int resourceType = Integer.valueOf(resourcesBean.getResourceType());
            mResourceGridCoverIv.setVisibility(View.GONE);
            // Cancelling the previous TIFF download stops a late result for an earlier resource
            // from landing in this recycled cell.
            if (tiffResponseBodyCall != null) {
                tiffResponseBodyCall.cancel();
            }
            switch (resourceType) {
                case 1:
                case 3:
                case 4:
                case 5:
                // For types 1 and 3 to 6 the poster is preferred and the goods image is used when
                // the poster is empty, with immediate priority and full disk caching; the free and
                // purchase flags play no part here.
                case 6: {
                    RequestOptions options = new RequestOptions().placeholder(R.drawable
                            .media_player_default_purchase_bg).priority(Priority.IMMEDIATE).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                    if (!TextUtils.isEmpty(resourcePoster)) {
                        Glide.with(ContextHolder.getContext()).load(resourcePoster).apply(options).into(mResourceGridPosterIv);
                    } else {
                        Glide.with(ContextHolder.getContext()).load(goodsImage).apply(options).into(mResourceGridPosterIv);
                    }
                    break;
                }
                case 2: {
                    // Image resources that are free or bought show the resource address itself;
                    // otherwise only a preview from the poster or goods image is shown.
                    if (resourcesBean.isFree() || sourceIdBuy) {
                        // With an empty address nothing is requested, so the view shows the
                        // default image.
                        if (!TextUtils.isEmpty(url)) {
                            // TIFF addresses, matched case-insensitively by suffix, go through the
                            // holder's own download and decoder; other addresses are loaded by
                            // Glide directly.
                            if (".tif".equalsIgnoreCase(MediaUtils.getSuffixName(url)) || ".tiff".equalsIgnoreCase(MediaUtils.getSuffixName(url))) {
                                getUrlTiffImage(url);
                            } else {
                                showImage(url);
                            }
                        } else {
                            showDefaultImage();
                        }
                    } else {
                        // The poster wins over the goods image; if both are empty, no load starts
                        // for this bind.
                        if (!TextUtils.isEmpty(resourcePoster)) {
                            goodsImage = resourcePoster;
                        }
                        if (!TextUtils.isEmpty(goodsImage)) {
                            if (".tif".equalsIgnoreCase(MediaUtils.getSuffixName(goodsImage)) || ".tiff".equalsIgnoreCase(MediaUtils
                                    .getSuffixName(goodsImage))) {
                                getUrlTiffImage(goodsImage);
                            } else {
                                showImage(goodsImage);
                            }
                        }
                    }
                }
                break;
                default: {
                    // Unknown type numbers draw a plain placeholder shape.
                    Glide.with(ContextHolder.getContext()).load(Integer.valueOf(R.drawable.shape_resource_null_type_bg)).into(mResourceGridPosterIv);
                    break;
                }
            }
        }

        @Deprecated
        void setResourceGridCover(@NonNull String url) {
            mResourceGridCoverIv.setVisibility(View.VISIBLE);
            Glide.with(ContextHolder.getContext()).load(url).into(mResourceGridCoverIv);
        }

        void setResourceGridName(@NonNull String resourceName) {
            mResourceGridNameTv.setText(resourceName);
        }

        void setResourceGridTypeImage(@NonNull String resourceType) {
            // Maps type numbers 1 to 6 to their grid badge icons and anything else to the
            // null-type icon; a non-numeric string throws NumberFormatException.
            switch (Integer.valueOf(resourceType)) {
                case 1:
                    mResourceGridTypeIv.setBackgroundResource(R.drawable.purchase_preview_text_type_icon);
                    break;
                case 2:
                    mResourceGridTypeIv.setBackgroundResource(R.drawable.purchase_preview_image_type_icon);
                    break;
                case 3:
                    mResourceGridTypeIv.setBackgroundResource(R.drawable.purchase_preview_audio_type_icon);
                    break;
                case 4:
                    mResourceGridTypeIv.setBackgroundResource(R.drawable.purchase_preview_video_type_icon);
                    break;
                case 5:
                    mResourceGridTypeIv.setBackgroundResource(R.drawable.purchase_preview_html_type_icon);
                    break;
                case 6:
                    mResourceGridTypeIv.setBackgroundResource(R.drawable.purchase_preview_obj_type_icon);
                    break;
                default:
                    mResourceGridTypeIv.setBackgroundResource(R.drawable.purchase_preview_null_type_icon);
                    break;
            }
        }
    }

    /**
     * Linear row holder with only a type icon and a name; it does no image loading.
     */
    static class LinearViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_resource_linear_type)
        ImageView mResourceLinearTypeIv;
        @BindView(R.id.tv_resource_linear_name)
        TextView mResourceLinearNameTv;

        LinearViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void setResourceLinearName(@NonNull String resourceName) {
            mResourceLinearNameTv.setText(resourceName);
        }

        void setResourceLinearTypeImage(@NonNull String resourceType) {
            // Uses the same numbering as the grid badges, but with the linear row's icon set.
            switch (Integer.valueOf(resourceType)) {
                case 1:
                    mResourceLinearTypeIv.setBackgroundResource(R.drawable.media_type_text_icon);
                    break;
                case 2:
                    mResourceLinearTypeIv.setBackgroundResource(R.drawable.imager_default_icon);
                    break;
                case 3:
                    mResourceLinearTypeIv.setBackgroundResource(R.drawable.audio_default_icon);
                    break;
                case 4:
                    mResourceLinearTypeIv.setBackgroundResource(R.drawable.video_default_icon);
                    break;
                case 5:
                    mResourceLinearTypeIv.setBackgroundResource(R.drawable.media_type_h5_icon);
                    break;
                case 6:
                    mResourceLinearTypeIv.setBackgroundResource(R.drawable.media_type_obj_icon);
                    break;
                default:
                    mResourceLinearTypeIv.setBackgroundResource(R.drawable.media_type_null_icon);
                    break;
            }
        }
    }
}
