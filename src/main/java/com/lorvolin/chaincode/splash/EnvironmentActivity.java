/*
 * Screen that picks the backend environment from a fixed list of five labels. On open it reads the
 * saved environment index and marks that row with a check image. Tapping a row passes its position
 * to AppConstants.initEnvironment, logs the user out, posts a MessageEvent over EventBus, resets
 * the Retrofit client and closes the screen. The list position serves as the environment index, so
 * the order of mEnvironmentArray must match the indices used by initEnvironment and
 * SharedPrefsConfig.
 */
package com.lorvolin.chaincode.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.chaincode.login.SaveUserMessage;
import com.lorvolin.chaincode.net.RetrofitManager;

import org.greenrobot.eventbus.EventBus;

public class EnvironmentActivity extends BaseActivity {

    @BindView(R.id.lv_environment_list)
    ListView mEnvironmentListLv;

    /**
     * Array position is the environment index used when saving and selecting.
     */
    String[] mEnvironmentArray = new String[]{"开发", "测试", "局域网", "高仿", "线上"};
    public int environment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviorment);
        ButterKnife.bind(this);
        // Read before the adapter is set, so each getView call can compare its row with the saved
        // index.
        environment = SharedPrefsConfig.getInstance().getEnviornment();
        mEnvironmentListLv.setAdapter(new EnvironmentAdapter());
        mEnvironmentListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is passed straight through as the environment index.
                AppConstants.initEnvironment(position);
                SaveUserMessage.logout();
                EventBus.getDefault().post(new MessageEvent(8194));
                RetrofitManager.getInstance().resetRetrofit();
                finish();
            }
        });
    }

    class EnvironmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mEnvironmentArray.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position. The check image is made visible only on
            // the row whose position equals the saved environment; other rows keep the layout's
            // default visibility.
            View view = LayoutInflater.from(EnvironmentActivity.this).inflate(R.layout.environment_item_layout, null);
            TextView text = (TextView) view.findViewById(R.id.environment_text);
            ImageView checkImg = (ImageView) view.findViewById(R.id.check_img);
            text.setText(mEnvironmentArray[position]);
            if (position == environment) {
                checkImg.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
