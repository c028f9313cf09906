/*
 * Feeds a three-column photo grid in which adapter position 0 is a camera tile and each later
 * position p shows imageFileList.get(p - 1), so a list of 3 images gives a count of 4. It holds a
 * single selection in mPosition. Tapping an image's check box stores that adapter position, or -1
 * when unchecked, tells the registered OnImageSelectChangedListener and redraws the grid so only
 * the selected cell stays checked. Cells are squares of side width, and image cells load their
 * file path through Glide at that size.
 */
package com.lorvolin.chaincode.mine.headphoto;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.utils.ScreenUtils;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    /**
     * View type codes; getViewTypeCount returns 2, so the list keeps separate recycled views for
     * the camera tile and for image cells.
     */
    private final static int IMAGE = 1, CAMERA = 0;
    OnImageSelectChangedListener imageSelectChangedListener;
    /*记录选择的图片位置*/
    int mPosition = -1;
    private Context context;
    private List<ImageFile> imageFileList;
    private int width;
    private Point point;

    public PhotoAdapter(Context context, List<ImageFile> imageFileList) {
        super();
        this.context = context;
        this.imageFileList = imageFileList;
        // Side of each square cell: the screen width minus 4 dp of spacing, split in three; e.g. a
        // 1080 px screen where dp2px(4) gives 12 yields (1080 - 12) / 3 = 356 px.
        this.width = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(4)) / 3;
    }

    @Override
    public int getCount() {
        // One extra slot holds the camera tile at position 0, and that tile is the only cell when
        // the list is null.
        return imageFileList == null ? 1 : imageFileList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return imageFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? CAMERA : IMAGE;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == CAMERA) {
            // The camera tile is inflated anew on every call instead of reusing convertView, and
            // it gets the same square size as image cells.
            convertView = LayoutInflater.from(context).inflate(R.layout.camera_list_item, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
            convertView.setLayoutParams(params);
        } else {
            // Recycled image cells carry their ViewHolder as the view tag, so the view lookups and
            // the square sizing of image_content run only when a cell view is first created.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.image_list_item, null);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (null == holder) {
                holder = new ViewHolder();
                holder.checkBox = convertView.findViewById(R.id.image_check);
                holder.image_content = convertView.findViewById(R.id.image_content);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.image_content.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = width;
                holder.image_content.setLayoutParams(layoutParams);
                holder.image_status = convertView.findViewById(R.id.image_status);
                convertView.setTag(holder);
                // The listener is attached once per cell view and reads the position from the
                // check box tag, which is reset on every bind below, so a recycled cell reports
                // its current position.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v;
                        // notifyDataSetChanged rebinds every cell so the previously checked one is
                        // cleared, keeping at most one selection.
                        if (checkBox.isChecked()) {
                            mPosition = (int) checkBox.getTag();
                            imageSelectChangedListener.onChange(mPosition);
                            notifyDataSetChanged();
                        } else {
                            mPosition = -1;
                            imageSelectChangedListener.onChange(mPosition);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            holder.checkBox.setTag(position);
            // The checked state and the image_status overlay come from mPosition on every bind,
            // not from whatever the recycled view showed before.
            if (mPosition == position) {
                holder.checkBox.setChecked(true);
                holder.image_status.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setChecked(false);
                holder.image_status.setVisibility(View.GONE);
            }
            if (point == null) {
                point = new Point(width, width);
            }
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_photo_loading);
            options.optionalCenterCrop();
            options.override(width, width);
            // Shifted by one because position 0 is the camera tile.
            Glide.with(context).applyDefaultRequestOptions(options).load(imageFileList.get(position - 1).getPath())
                    .into(holder.image_content);
        }
        return convertView;
    }

    public void setOnImageSelectChangedListener(OnImageSelectChangedListener imageSelectChangedListener) {
        this.imageSelectChangedListener = imageSelectChangedListener;
    }

    public interface OnImageSelectChangedListener {
        void onChange(int position);
    }

    public static class ViewHolder {
        private CheckBox checkBox;
        private ImageView image_content, image_status;
    }
}
