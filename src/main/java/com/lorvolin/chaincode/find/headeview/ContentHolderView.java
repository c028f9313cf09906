/*
 * Holds the views of one content row in a RecyclerView list, looked up by id once when the holder
 * is built so binding code can set them without searching again.
 * MyRecycleViewHolder.setBodyContent casts to this type and fills these fields.
 */
package com.lorvolin.chaincode.find.headeview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

public class ContentHolderView extends RecyclerView.ViewHolder {
    TextView mDaytxt, mMouthText,mLeftTitleView;
    /**
     * Kept as a plain View because setBodyContent only changes its visibility: shown for table
     * type 1 and gone for types 2 and 3.
     */
    View mCommTopTextView;
    ImageView mLeftIcon, mRightIcon,mBookIcon;
    TextView mBookName, mCodeSize,mResourceSize,mIsbnCode,mBottomText;

    public ContentHolderView(View view) {
        super(view);
        mMouthText = (TextView) view.findViewById(R.id.mouth_txt);
        mDaytxt = (TextView) view.findViewById(R.id.day_txt);
        mCommTopTextView=view.findViewById(R.id.comment_txt_view);
        mLeftIcon = (ImageView) view.findViewById(R.id.title_left_icon);
        mRightIcon = (ImageView) view.findViewById(R.id.find_right_icon);
        mLeftTitleView = (TextView) view.findViewById(R.id.title_left_text);
        mBookIcon = (ImageView) view.findViewById(R.id.book_icon);
        mBookName = (TextView) view.findViewById(R.id.booknames);
        mCodeSize = (TextView) view.findViewById(R.id.code_size);
        mResourceSize = (TextView) view.findViewById(R.id.resource_size);
        mIsbnCode = (TextView) view.findViewById(R.id.isbn_code);
        mBottomText = (TextView) view.findViewById(R.id.bottom_text);
    }
}
