/*
 * Lists image folders in a RecyclerView, each row showing the folder's first image, its name, its
 * image count and a check mark on the selected row. bindFolder swaps in the caller's list and
 * redraws; tapping a row moves the selection there and hands that folder's name and images to the
 * registered listener. The selection is a single position shared by all rows that starts at 0, so
 * the first folder shows as checked before any tap.
 */
package com.lorvolin.chaincode.mine.headphoto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvolin.chaincode.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderAdapter.ViewHolder> {

    private List<ImageFolder> folders = new ArrayList<>();
    private Context context;
    OnItemClickListener onItemClickListener;
    int checkedIndex = 0;

    public ImageFolderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row; checkedIndex is left
     * as it was.
     */
    public void bindFolder(List<ImageFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Each folder needs at least one image, because its first entry is loaded as the row's
        // thumbnail.
        final ImageFolder folder = folders.get(position);
        Glide.with(context)
                .load(new File(folder.getList().get(0).getPath()))
                .into(viewHolder.firstImage);
        viewHolder.folderName.setText(folder.getName());
        viewHolder.imageNum.setText(folder.getList().size() + "");
        viewHolder.isSelected.setVisibility(checkedIndex == position ? View.VISIBLE : View.GONE);
        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, not even moving the check mark; with one,
                // the whole list is redrawn so the old row loses its mark before the callback
                // runs.
                if (onItemClickListener != null) {
                    checkedIndex = position;
                    notifyDataSetChanged();
                    onItemClickListener.onItemClick(folder.getName(), folder.getList());
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View contentView;

        ImageView firstImage;

        TextView folderName;

        TextView imageNum;

        ImageView isSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            firstImage = (ImageView) itemView.findViewById(R.id.first_image);
            folderName = (TextView) itemView.findViewById(R.id.folder_name);
            imageNum = (TextView) itemView.findViewById(R.id.image_num);
            isSelected = (ImageView) itemView.findViewById(R.id.is_selected);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String name, List<ImageFile> list);
    }
}
