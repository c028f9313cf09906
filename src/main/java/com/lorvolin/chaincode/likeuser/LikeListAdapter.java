/*
 * Each row is built once from the layout, and its views are found once and kept in a holder on the
 * row's tag. When the list scrolls, the same views are filled again with another user's name and
 * head image. Glide loads the head image from its URL using shared request options.
 */
package com.lorvolin.chaincode.likeuser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;

import java.util.List;

/**
 * Rows of the users who liked a resource: head image and name. The list is shared with the
 * screen, which changes it in place and calls notifyDataSetChanged.
 */
public class LikeListAdapter extends BaseAdapter {

    private Context mContext;
    private List<LikeUserMessage.DataBean.LikeUsersBean> mUserList;
    private RequestOptions mHeadOptions;

    public LikeListAdapter(Context context, List<LikeUserMessage.DataBean.LikeUsersBean> userList) {
        this.mContext = context;
        this.mUserList = userList;
        // Built once and shared by every row, so the default icon shows both while loading and
        // when the URL fails.
        mHeadOptions = RequestOptions.placeholderOf(R.drawable.default_preson_icon)
                .error(R.drawable.default_preson_icon);
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of a crash.
        return mUserList == null ? 0 : mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move when the shared list is changed in place.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Passing parent with false takes the parent's layout params without attaching the row,
        // because the list view attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_like_user_item, parent, false);
            holder = new ViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.widget_like_user_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.widget_like_user_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LikeUserMessage.DataBean.LikeUsersBean user = mUserList.get(position);
        holder.nameText.setText(user.getUserName());
        // Glide drops the earlier request on this ImageView, so a reused row does not show the
        // previous user's head image.
        Glide.with(mContext)
                .load(user.getUserHeadImgUrl())
                .apply(mHeadOptions)
                .into(holder.headImage);
        return convertView;
    }

    private static class ViewHolder {
        ImageView headImage;
        TextView nameText;
    }
}
