/*
 * Shows a user's logged-in devices as a numbered list and lets every row except the current
 * device's ask for deletion. The adapter keeps the list reference it is given, so removals in
 * deleteData change the list the activity fetched. A tap on a delete label goes back to the owning
 * DeviceManagerActivity through comfirmDelete. Once the server confirms, the activity calls
 * deleteData to drop that row.
 */
package com.lorvolin.chaincode.mine;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.utils.DeviceInfoUtil;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter {
    /**
     * Receives delete requests from rows; set once in the constructor.
     */
    DeviceManagerActivity activity;
    private List<DeviceEntity.DataBean> dataList;

    public DeviceAdapter(DeviceManagerActivity activity, List<DeviceEntity.DataBean> list) {

        this.activity = activity;
        this.dataList = list;

    }

    /**
     * Finds the first row whose id equals the given id, removes it from the shared list and
     * reports only that position to the RecyclerView, so the view animates the single removal.
     */
    public void deleteData(String id) {
        int position = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getId().equals(id)) {
                position = i;
                break;
            }
        }
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DeviceHolder holder = (DeviceHolder) viewHolder;
        holder.timeText.setText(dataList.get(i).getLast_login_time());
        holder.deviceName.setText(dataList.get(i).getDevice_name());
        // The row whose device id matches this phone's own device id is labelled as local and gets
        // no delete action, so the current device cannot be removed from here.
        if (DeviceInfoUtil.getDeviceId().equals(dataList.get(i).getDevice_id())) {
            holder.deleteText.setText(R.string.local_device);
            holder.deleteText.setTextColor(-8026747);
            // A recycled holder may still carry a deletable row's listener.
            holder.deleteText.setOnClickListener(null);
            holder.diviver.setVisibility(View.VISIBLE);
            // Shows the 1-based position, so index 0 is shown as "1".
            holder.numText.setText((i + 1) + "");
        } else {
            holder.deleteText.setText(R.string.delete_datas);
            holder.deleteText.setTextColor(-444620);
            // Copied into a final local so the anonymous listener captures the id of the row being
            // bound.
            final String id = dataList.get(i).getId();
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.comfirmDelete(id);
                }
            });
            holder.diviver.setVisibility(View.GONE);
            holder.numText.setText((i + 1) + "");
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_item_layout, null);
        return new DeviceHolder(view);
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not search for them
     * again.
     */
    class DeviceHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView deviceName;
        public TextView deleteText;
        public View diviver;
        public TextView numText;

        public DeviceHolder(View itemView) {
            super(itemView);
            deviceName = (TextView) itemView.findViewById(R.id.device_name);
            timeText = (TextView) itemView.findViewById(R.id.time_text);
            deleteText = (TextView) itemView.findViewById(R.id.delete_text);
            diviver = (View) itemView.findViewById(R.id.view_diviver);
            numText = (TextView) itemView.findViewById(R.id.device_num);

        }
    }

}
