/*
 * Binds one download row to one DownInfo. Binding sets this holder's callback listener on the
 * item, shows the stored progress and state, and resumes items already in DOWN. The two buttons
 * start or stop the item through the shared DownManager. The callbacks write status text and a
 * percentage into the row.
 */
package com.lorvolin.chaincode.download;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;

public class DownHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView        tvMsg;
    TextView        numberProgress;
    /**
     * The process-wide DownManager singleton, fetched once per holder.
     */
    private DownManager manager;
    /**
     * The item currently bound to this row, replaced on every setData.
     */
    private DownInfo    apkApi;

    public DownHolder(View view) {
        super(view);
        this.manager = DownManager.getInstance();
        view.findViewById(R.id.btn_rx_down).setOnClickListener(this);
        view.findViewById(R.id.btn_rx_pause).setOnClickListener(this);
        numberProgress = (TextView) view.findViewById(R.id.progress_number);
        tvMsg = (TextView) view.findViewById(R.id.tv_msg);
    }

    /**
     * One listener per holder. setData attaches it to whichever item is bound, so the manager's
     * callbacks reach this row's views.
     */
    DownProgressOnNextListener<DownInfo> httpProgressOnNextListener = new DownProgressOnNextListener<DownInfo>() {

        @Override
        public void onComplete(DownInfo info) {
            tvMsg.setText("提示：下载结束");
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            tvMsg.setText("失败:" + e.toString());
        }

        @Override
        public void onNext(DownInfo downinfo) {
            tvMsg.setText("提示：下载完成");
            // The toast shows where the finished file was saved, taken from the entity's
            // fileSavePath.
            Toast.makeText(ContextHolder.getContext(),downinfo.getDownloadFile().fileSavePath,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPuase() {
            super.onPuase();
            tvMsg.setText("提示:暂停");
        }

        @Override
        public void onStart() {
            tvMsg.setText("提示:开始下载");
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void updateProgress(DownInfo downInfo, long updatePos, long totalSize) {
            // A recycled holder may still be attached to an earlier item, so updates from any item
            // other than the one now bound are ignored.
            if (downInfo != apkApi) {
                return;
            }
            tvMsg.setText("提示:下载中");
            // Multiplying before dividing keeps long arithmetic from truncating to zero: 250 of
            // 1000 bytes gives 25000 / 1000 = 25%.
            numberProgress.setText(100 * updatePos / totalSize + "%");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rx_down:
                //下载
                if (apkApi.getState() != DownState.FINISH) {
                    manager.startDown(apkApi);
                }

                break;
            case R.id.btn_rx_pause:
                manager.stop(apkApi);
                break;
        }

    }

    public void setData(DownInfo data) {
        // The listener is attached before startDown below, so callbacks from a resumed download
        // already reach this row.
        data.setListener(httpProgressOnNextListener);
        this.apkApi = data;
        // A fileSize of zero means the size is not yet known, and dividing by it would fail, so
        // the row shows 0%. Otherwise 300 loaded of 1200 gives 25%.
        if (apkApi.getDownloadFile().fileSize != 0) {
            numberProgress.setText(apkApi.getDownloadFile().loadSize * 100 / apkApi.getDownloadFile().fileSize + "%");
        } else {
            numberProgress.setText("0%");
        }
        switch (apkApi.getState()) {
            case DOWN:
                // Binding an item that is still downloading starts it again through the manager,
                // while other states only update the text.
                manager.startDown(apkApi);
                break;
            case PAUSE:
                tvMsg.setText("暂停中");
                break;
            case ERROR:
                tvMsg.setText("下载错误");
                break;
            case STOP:
                tvMsg.setText("下载停止");
                break;

            case FINISH:
                tvMsg.setText("下载完成");
                break;
        }
    }

}
