package com.lorvolin.chaincode.mine.headphoto;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorvolin.chaincode.R;

import java.util.List;

/**
 * Drop-down list of the image folders under the photo picker's tool bar, drawn by
 * {@link ImageFolderAdapter}. A tap outside closes it.
 */
public class FolderWindow extends PopupWindow {

    private ImageFolderAdapter mAdapter;

    public FolderWindow(Activity activity) {
        super(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.widget_folder_window, null);
        RecyclerView folderList = (RecyclerView) contentView.findViewById(R.id.widget_folder_list);
        folderList.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new ImageFolderAdapter(activity);
        folderList.setAdapter(mAdapter);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // At most 60% of the screen, so the grid stays visible below it.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels * 3 / 5);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Shows these folders; the adapter keeps the list itself.
     */
    public void bindFolder(List<ImageFolder> folders) {
        mAdapter.bindFolder(folders);
    }

    public void setOnItemClickListener(ImageFolderAdapter.OnItemClickListener onItemClickListener) {
        mAdapter.setOnItemClickListener(onItemClickListener);
    }
}
