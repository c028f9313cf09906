/*
 * Binds finished downloads to list rows showing a type icon, file name, size, optional page number
 * and source label. Rows are inflated once and reused through a ViewHolder stored in the plain
 * view tag, and each bind also stores the current entity under a keyed tag on the row. In normal
 * mode each row shows a delete icon whose click passes the entity to the presenter's
 * deleteOneDoneData. In edit mode, set through the public flag, the delete icon is hidden and a
 * checkbox reflects isCheckEd.
 */
package com.lorvolin.chaincode.cachemanagement.downloadstatus;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.utils.FormatUtils;

import java.util.List;

public class DownDoneListAdapter extends BaseAdapter {

    private List<DownLoadFileEntity> mFileData;
    public boolean ISEDITMODELE = false;
    /**
     * Presenter that receives single-row deletions, supplied by whoever creates the adapter.
     */
    DownLoadContract.Presenter mDoData;

    public DownDoneListAdapter(List<DownLoadFileEntity> mFileData, DownLoadContract.Presenter mDoData) {
        this.mFileData = mFileData;
        this.mDoData = mDoData;
    }

    /**
     * Replaces any earlier listener on the icon, so a recycled delete icon acts on the entity now
     * bound to it and not on the one it showed before.
     */
    private void deleteData(ImageView imageView, final DownLoadFileEntity entity) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDoData.deleteOneDoneData(entity);
            }
        });
    }

    @Override
    public int getCount() {
        return mFileData.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(ContextHolder.getContext()).inflate(R.layout.pagerdowndoneitem, null);
            mViewHolder.mAccessType = (ImageView) convertView.findViewById(R.id.acess_type);
            mViewHolder.mAccesName = (TextView) convertView.findViewById(R.id.filename);
            mViewHolder.mFileSize = (TextView) convertView.findViewById(R.id.filesize);
            mViewHolder.mDelete = (ImageView) convertView.findViewById(R.id.delete_one_data);
            mViewHolder.mSelectBox = (ImageView) convertView.findViewById(R.id.checkboxview);
            mViewHolder.pageNo = (TextView) convertView.findViewById(R.id.page_text);
            mViewHolder.sourceName = (TextView) convertView.findViewById(R.id.source_name_text);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        DownLoadFileEntity mDownEntifty = mFileData.get(position);
        // Edit mode uses INVISIBLE for the delete icon, which keeps its layout space, while normal
        // mode removes the checkbox entirely with GONE.
        if (ISEDITMODELE) {
            mViewHolder.mSelectBox.setVisibility(View.VISIBLE);
            if (mDownEntifty.isCheckEd) {
                mViewHolder.mSelectBox.setImageResource(R.drawable.cache_selects);
            } else {
                mViewHolder.mSelectBox.setImageResource(R.drawable.cache_select_default);
            }
            mViewHolder.mDelete.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.mDelete.setVisibility(View.VISIBLE);
            mViewHolder.mSelectBox.setVisibility(View.GONE);
        }

        // A page number such as "12" is shown as "P12". An empty or null value hides the label, so
        // a recycled row does not show another file's page.
        if (!TextUtils.isEmpty(mDownEntifty.pageNo)) {
            mViewHolder.pageNo.setVisibility(View.VISIBLE);
            mViewHolder.pageNo.setText("P" + mDownEntifty.pageNo);
        } else {
            mViewHolder.pageNo.setVisibility(View.GONE);
        }

        // The literal text "null" counts as missing. The label then falls back to isliCode, and to
        // an empty string when that is also empty, so every path overwrites text left from a
        // recycled row.
        if (!TextUtils.isEmpty(mDownEntifty.sourceName) && !"null".equals(mDownEntifty.sourceName)) {
            mViewHolder.sourceName.setText(mDownEntifty.sourceName);
        } else {
            String isliCode = mDownEntifty.isliCode;
            if (!TextUtils.isEmpty(isliCode)) {
                mViewHolder.sourceName.setText(isliCode);
            } else {
                mViewHolder.sourceName.setText("");
            }
        }

        mViewHolder.mAccesName.setText(mDownEntifty.fileName);
        // FormatUtils.bytes2kb turns the raw byte count into the displayed size text.
        String showSizeText = FormatUtils.bytes2kb(mDownEntifty.fileSize);
        mViewHolder.mFileSize.setText(showSizeText);
        int mAccessType = mDownEntifty.fileType;
        // Type codes map to icons as follows: 1 text, 2 image, 3 audio, 4 video, 5 h5 and 6 obj.
        // Any other value gets the null icon.
        if (2 == mAccessType) {
            mViewHolder.mAccessType.setImageResource(R.drawable.media_type_image_icon);
        } else if (3 == mAccessType) {
            mViewHolder.mAccessType.setImageResource(R.drawable.media_type_audio_icon);
        } else if (4 == mAccessType) {
            mViewHolder.mAccessType.setImageResource(R.drawable.media_type_video_icon);
        } else if (1 == mAccessType) {
            mViewHolder.mAccessType.setImageResource(R.drawable.media_type_text_icon);
        } else if (5 == mAccessType) {
            mViewHolder.mAccessType.setImageResource(R.drawable.media_type_h5_icon);
        } else if (6 == mAccessType) {
            mViewHolder.mAccessType.setImageResource(R.drawable.media_type_obj_icon);
        } else {
            mViewHolder.mAccessType.setImageResource(R.drawable.media_type_null_icon);
        }
        // A keyed tag is used so the entity can sit next to the ViewHolder, which occupies the
        // plain tag.
        convertView.setTag(R.string.acc_downdoen_tag, mDownEntifty);
        deleteData(mViewHolder.mDelete, mDownEntifty);
        return convertView;
    }

    private static class ViewHolder {
        ImageView mAccessType;
        TextView mAccesName;
        TextView mFileSize;
        ImageView mDelete;
        ImageView mSelectBox;
        TextView pageNo;
        TextView sourceName;
    }

}
