/*
 * Shows a full-screen confirmation dialog and, on confirm, opens MultiMediaActivity on a list of
 * resources. setData converts the caller's AccessChildEntity list into resource beans and keeps
 * the start position. onCreate wires three views to onClick, which either just dismisses the
 * dialog or launches the activity and then dismisses. If setData has not run before confirm, the
 * confirm button only closes the dialog.
 */
package com.lorvolin.chaincode.cachemanagement.batchcache;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.utils.EntityTransfrom;

import java.util.ArrayList;
import java.util.List;

public class GoBuyDialog extends Dialog implements View.OnClickListener {


    /**
     * Null until setData runs; the confirm branch checks this before building the intent.
     */
    private ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> mDataList;
    private int currentPosition;


    public GoBuyDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_view:
                dismiss();
                break;
            case R.id.con_cancle:
                dismiss();
                break;

            case R.id.buy_ok:
                if (mDataList == null) {
                    dismiss();
                    return;
                }

                // FLAG_ACTIVITY_NEW_TASK below lets startActivity work even when the holder's
                // context is not an Activity.
                Intent intent = new Intent(ContextHolder.getContext(), MultiMediaActivity.class);
                intent.putExtra("currentIndex", currentPosition);
                intent.putExtra("isliList", mDataList);
                intent.putExtra("showtitleicon", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextHolder.getContext().startActivity(intent);
                dismiss();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_buy_dialog);

        findViewById(R.id.layout_view).setOnClickListener(this);
        findViewById(R.id.con_cancle).setOnClickListener(this);
        findViewById(R.id.buy_ok).setOnClickListener(this);
    }


    /**
     * resourceId, payType and fileAreaType are only passed on to the converter; currentPosition
     * reaches the intent unchanged as currentIndex.
     */
    public void setData(List<AccessChildEntity> accessChildEntities, int currentPosition, int resourceId, int payType, int fileAreaType) {
        mDataList = EntityTransfrom.accessToResource(accessChildEntities, resourceId, payType, fileAreaType);
        this.currentPosition = currentPosition;
    }


    @Override
    public void show() {
        super.show();
    }
}
