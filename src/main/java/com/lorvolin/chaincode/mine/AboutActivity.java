/*
 * Shows the app's current and latest versions, plus links to the terms and privacy pages. onCreate
 * binds the views, fills in the current version from AppUtils and starts a version query through
 * VersonModule, whose results arrive in queryObserver. The observer's subscription is kept in
 * queryDisposable so onDestroy can dispose it. onNext decides whether the latest-version row is
 * highlighted and opens an update dialog, or shows the no-latest-version text.
 */
package com.lorvolin.chaincode.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.biz.main.versoncheck.CheckVersonDialog;
import com.lorvolin.chaincode.biz.main.versoncheck.VersionEntity;
import com.lorvolin.chaincode.biz.main.versoncheck.VersonModule;
import com.lorvolin.chaincode.common.IsliInfoWebViewActivity;
import com.lorvolin.chaincode.login.TermOfServiceActivity;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.lang.ref.WeakReference;

public class AboutActivity extends BaseActivity {


    RelativeLayout lastestLayout;
    TextView lastestVersionText;
    private TextView curVersionText;
    String privacyUrl = "http://www.app-vendor.example/privacy_policy.html";
    private TitleBarView titleBarView;
    private TextView protocolText, privacyText;

    private VersonModule version;
    private Disposable queryDisposable;

    /**
     * Launches CheckVersonDialog as an activity when the status is "0" and AppUtils reports the
     * version as needing an update; a null bean does nothing. It starts from the application
     * context, which is why FLAG_ACTIVITY_NEW_TASK is added, and REORDER_TO_FRONT brings an
     * existing instance forward rather than starting another.
     */
    private void showVersonData(VersionEntity bean) {
        if (bean == null)
            return;
        if (bean.getStatus().equals("0")) {
            if (AppUtils.isNeedUpdated(bean.getResult().getVersionNum())) {
                Intent intent = new Intent(ContextHolder.getContext(), CheckVersonDialog.class);
                intent.putExtra("updatebean", bean.getResult());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ContextHolder.getContext().startActivity(intent);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        lastestLayout = (RelativeLayout) findViewById(R.id.lastest_version_layout);
        lastestVersionText = (TextView) findViewById(R.id.lastest_version_text);
        curVersionText = (TextView) findViewById(R.id.cur_version_text);

        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitleText(getString(R.string.about_us));
        titleBarView.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        version = new VersonModule();
        // queryObserver is a field initializer, so it already exists here even though it is
        // declared below onCreate.
        version.doVerson("android", new WeakReference<Observer<VersionEntity>>(queryObserver).get());

        String versionName = AppUtils.getAppVersionName(ContextHolder.getContext());
        // A null version name leaves the text view with its layout default.
        if (versionName!=null)
            curVersionText.setText(versionName);

        protocolText = (TextView) findViewById(R.id.protocol_text);
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this,TermOfServiceActivity.class);
                startActivity(intent);
            }
        });

        privacyText = (TextView)findViewById(R.id.privacy_text);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐私政策
                Intent intent = new Intent(AboutActivity.this,IsliInfoWebViewActivity.class);
                // The privacy page opens in the in-app web view activity, which receives its
                // address under the "url" extra.
                intent.putExtra("url",privacyUrl);
                startActivity(intent);
            }
        });
    }


    /**
     * Receives the version query result and updates the views bound in onCreate; errors and
     * completion are only logged, which leaves the latest-version text as laid out.
     */
    private Observer<VersionEntity> queryObserver = new Observer<VersionEntity>() {
        @Override
        public void onSubscribe(Disposable bd) {
            queryDisposable = bd;
        }

        @Override
        public void onNext(final VersionEntity value) {
            // Any status other than "0" shows the no-latest-version text and turns off clicks on
            // that text.
            if (!value.getStatus().equals("0")) {
                lastestVersionText.setText(R.string.no_latest_version);
                lastestVersionText.setClickable(false);
            } else {
                String num = value.getResult().getVersionNum();
                if (TextUtils.isEmpty(num)) {
                    lastestVersionText.setText(R.string.no_latest_version);
                } else {
                    // Drops the last dot segment for display, e.g. "2.3.1" becomes "2.3" and "2.3"
                    // becomes "2".
                    if (num.contains(".")) {
                        try {
                            num = num.substring(0, num.lastIndexOf("."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    lastestVersionText.setText(num);
                }
                // The update check uses the untrimmed version string. When no update is needed,
                // the trimmed number just set is replaced by the no-latest-version text, so a
                // version number only stays visible when it is newer.
                if (AppUtils.isNeedUpdated(value.getResult().getVersionNum())) {
                    lastestVersionText.setBackgroundResource(R.drawable.version_icon);
                    lastestVersionText.setTextColor(Color.WHITE);
                    // The listener goes on the whole row, not just the text, and captures value so
                    // the dialog gets the same result shown here.
                    lastestLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new CheckVersonDialog(AboutActivity.this, value.getResult(), true).show();
                        }
                    });
                } else {
                    lastestVersionText.setText(R.string.no_latest_version);
                    lastestVersionText.setClickable(false);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            LogUtils.e("=========about", "error" + e.getMessage());
        }

        @Override
        public void onComplete() {
            LogUtils.e("=========about", "onComplete");
        }
    };

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops onNext from touching these views after the
        // activity is gone.
        if (queryDisposable != null && !queryDisposable.isDisposed()) {
            queryDisposable.dispose();
        }
        super.onDestroy();
    }

}
