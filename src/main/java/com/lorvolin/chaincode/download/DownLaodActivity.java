/*
 * Screen that lists downloads. onCreate sets the layout and asks the repository for stored file
 * entities. When the callback delivers them, the entities are wrapped as DownInfo items and handed
 * to a RecyclerView adapter. If nothing is stored, five sample entries are created instead. A
 * button opens GuideActivity, and destroying the screen stops every download through DownManager.
 */
package com.lorvolin.chaincode.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvolin.chaincode.GuideActivity;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLaodActivity extends BaseActivity {
    /**
     * Backs the adapter. initResource appends to this list, and the adapter reads the same list.
     */
    List<DownInfo> downInfos=new ArrayList<>();
    List<DownLoadFileEntity> listData=new ArrayList<>();
    DataCallBackListener<DownLoadFileEntity>listener=new DataCallBackListener<DownLoadFileEntity>() {
        @Override
        public void callback(List<DownLoadFileEntity> datas) {
            // The delivered entities replace any earlier ones. initResource must fill downInfos
            // before initWidget gives it to the adapter.
            listData.clear();
            listData.addAll(datas);
            initResource();
            initWidget();
        }
    };

    /**
     * 初始化资源
     */
    final void initResource() {
        // With no stored entities, sample entries are built from the fixed URL array. The loop
        // bound of 5 matches the array's five entries.
        if (listData.isEmpty()) {
            String[] datas = new String[]{"https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1509029953544&di=71515ec2b58d80131dee3d0ef5fddf87&imgtype=0&src=http%3A%2F%2Fimage.tianjimedia.com%2FuploadImages%2F2011%2F360%2F6163TLR088W0.jpg",
                    "http://android.xzstatic.com/2017/03/weixin6.5.6.apk","http://downloads.example/download/Killer-androidHD_v1.1.0.apk",
                    "http://downloads.example/download/Killer-androidTV_v1.1.0.apk",
                    "http://media.example/data/publish/149498523024008400/65a876defb204f3304989526011fd687.mp4 ",
            };
            for (int i = 0; i < 5; i++) {
                // Each sample saves to the external storage root as test0.jpg through test4.jpg,
                // whatever the URL's file type.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "test" + i + ".jpg");
                DownLoadFileEntity entity = new DownLoadFileEntity();
                // Prefixes the index, so entry 2 gets the id "00000000002".
                entity.fileId = "0000000000" + i;
                entity.downLoadUrl = datas[i];
                entity.userId = AppUtils.getUserId();
                entity.fileSavePath = file.getAbsolutePath();
                DownInfo item = new DownInfo(entity);
                item.setState(DownState.START);
                downInfos.add(item);
            }
        }else{
            for (int i=0;i<listData.size();i++){
                DownInfo item=new DownInfo(listData.get(i));
                // Every stored entity is reset to START here, whatever state was saved in the
                // entity.
                item.setState(DownState.START);
                downInfos.add(item);
            }
        }
    }

    /**
     * 初始化布局
     */
    final void initWidget() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        // Each call builds a new adapter over the shared downInfos list.
        DownAdapter adapter = new DownAdapter(this, downInfos);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_laod);
        //获取文件
        Injection.provideFileDownReposittory().queryData(listener);
        findViewById(R.id.starts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownLaodActivity.this, GuideActivity.class);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every download when the screen is destroyed.
        DownManager.getInstance().stopAllDown();
    }
}
