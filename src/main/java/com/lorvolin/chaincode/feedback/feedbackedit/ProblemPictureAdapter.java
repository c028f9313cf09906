/*
 * Shows the feedback pictures as tiles and edits the caller's list in place. An entry whose id is
 * Integer.MAX_VALUE is the add tile: it shows its resource drawable and reports clicks through
 * onAddItemClick. Every other entry loads the image at its path with Glide and shows a delete
 * icon. Tapping the delete icon removes that entry from the shared list and restores the add tile
 * when needed. It calls removeAllViews when one entry is left and then rebinds everything. The
 * listener must be set before any tile is tapped.
 */
package com.lorvolin.chaincode.feedback.feedbackedit;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.entity.FeedbackPictureEntity;
import com.lorvolin.chaincode.utils.ScreenUtils;

import java.util.ArrayList;

public class ProblemPictureAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<FeedbackPictureEntity> entities;
    OnProblemPictureItemListener mOnProblemPictureItemListener;
    private int size;

    ProblemPictureAdapter(Context context, ArrayList<FeedbackPictureEntity> list) {
        mContext = context;
        entities = list;
        // Tile edge for three per row: screen width minus 36dp, divided by 3; for example 1080px
        // wide at density 3 gives (1080 - 108) / 3 = 324px.
        size = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(36.0F)) / 3;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes whenever entries before it are removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ViewHolder, so this cast always holds.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.initView(entities, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_problem_picture_adapter, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_problem_picture)
        ImageView mProblemPictureIv;
        @BindView(R.id.iv_delete_problem_picture)
        ImageView mDeleteProblemPictureIv;

        /**
         * Builds an android.resource URI from the package name and a resource id.
         */
        private Uri resourceIdToUri(Context context, int resourceId) {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    context.getPackageName() + "/" + resourceId);
        }

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void initView(final ArrayList<FeedbackPictureEntity> entities, final int position) {
            FeedbackPictureEntity entity = entities.get(position);
            // Integer.MAX_VALUE marks the add tile rather than a picked picture.
            if (entity.getId() == Integer.MAX_VALUE) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.add_picture_icon)
                        .priority(Priority.IMMEDIATE)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE);

                // The add tile loads its drawable from resources, with the same icon as
                // placeholder and no disk cache.
                Glide.with(mContext)
                        .asDrawable()
                        .load(mContext.getResources().getDrawable(entity.getResId()))
                        .apply(options)
                        .into(mProblemPictureIv);
                mDeleteProblemPictureIv.setVisibility(View.GONE);
                mProblemPictureIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnProblemPictureItemListener.onAddItemClick();
                    }
                });
            } else {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_photo_loading)
                        .priority(Priority.IMMEDIATE)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE);

                Glide.with(mContext)
                        .load(entity.getPath())
                        .apply(options)
                        .into(mProblemPictureIv);
                mDeleteProblemPictureIv.setVisibility(View.VISIBLE);
                // A recycled holder may still carry the add tile's click listener, so it is
                // cleared for picture tiles.
                mProblemPictureIv.setOnClickListener(null);
                mDeleteProblemPictureIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position was captured at bind time; notifyDataSetChanged below rebinds
                        // every holder, which keeps the captured positions current.
                        int originSize = entities.size();
                        entities.remove(position);
                        // Restores the add tile after a delete from a list that had none. Example:
                        // 9 pictures, delete one, leaving 8 pictures, and the add tile is appended
                        // to make 9. With 8 pictures plus the add tile, the last entry after a
                        // delete is still the add tile, so nothing is added.
                        if (originSize == 9 && entities.get(entities.size() - 1).getId()
                                != Integer.MAX_VALUE) {
                            FeedbackPictureEntity mEntity = new FeedbackPictureEntity();
                            mEntity.setId(Integer.MAX_VALUE);
                            mEntity.setResId(R.drawable.add_picture_icon);
                            entities.add(mEntity);
                        }
                        // One entry left, normally just the add tile, triggers removeAllViews on
                        // the listener.
                        if (entities.size() == 1) {
                            mOnProblemPictureItemListener.removeAllViews();
                        }

                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    public void setProblemPictureItemListener(OnProblemPictureItemListener onProblemPictureItemListener) {
        mOnProblemPictureItemListener = onProblemPictureItemListener;
    }

    /**
     * Callbacks for add-tile clicks and for the list shrinking to one entry.
     */
    interface OnProblemPictureItemListener {
        void onAddItemClick();

        void removeAllViews();
    }
}
