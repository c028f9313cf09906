/*
 * Lets the user fill in a feedback report and hands it to a FeedbackEditContract presenter. The
 * report holds a problem type picked from a popup, a description, pictures from a picker and a
 * contact. onCreate builds the popups, then runs bindViews, bindParams, bindListeners and
 * bindDatas in that order, and creates the loading dialog last. The text watcher, the picker
 * result and the adapter's remove callback keep textChange and pictureChange current. From these
 * flags, commitStatusChange turns the commit button on or off, and isEdit decides whether leaving
 * first shows the discard dialog. commitSuccess and commitFailed show the outcome in a status
 * popup.
 */
package com.lorvolin.chaincode.feedback.feedbackedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.lling.photopicker.PhotoPickerActivity;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.common.CommitStatusPopupWindow;
import com.lorvolin.chaincode.common.IBindMethod;
import com.lorvolin.chaincode.entity.FeedbackPictureEntity;
import com.lorvolin.chaincode.feedback.FeedbackTitleBar;
import com.lorvolin.chaincode.utils.KeyboardUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.common.LoadingDialog;
import com.lorvolin.chaincode.widgets.normal.FeebbackDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements FeebbackDialog.FeedBackInterface so that the discard dialog's two buttons call back
 * into continueDo and cancel.
 */
public class FeedbackEditActivity extends BaseActivity implements IBindMethod, FeedbackEditContract.View, FeebbackDialog.FeedBackInterface {

    
    @BindView(R.id.rl_root)
    RelativeLayout mRootLayoutRl;

    
    @BindView(R.id.ftb_feedback_edit_title_bar)
    FeedbackTitleBar mFeedbackEditTitleBarFtb;

    
    @BindView(R.id.tv_problem_type_select)
    TextView mProblemTypeSelectTv;

    
    @BindView(R.id.et_problem_description_content)
    EditText mProblemDescriptionContentEt;

    
    @BindView(R.id.tv_problem_content_input_number)
    TextView mProblemContentInputNumberTv;

    
    @BindView(R.id.rv_upload_problem_picture)
    RecyclerView mUploadProblemPictureRv;

    
    @BindView(R.id.et_contact_address)
    EditText mContactAddressEt;

    
    @BindView(R.id.tv_feedback_commit)
    TextView mFeedbackCommitTv;

    
    /**
     * Starting values: isNetworkConnected stays true until onNetworkDisconnect reports a loss, and
     * bindParams replaces the empty type with a default.
     */
    public FeedbackEditActivity() {
        this.type = "";
        this.content = "";
        this.contact = "";
        this.imagePath = "";
        this.textChange = false;
        this.pictureChange = false;
        this.isNetworkConnected = true;
        this.isNavigationShow = false;
    }

    private void createProblemTypeWindow() {
        this.mProblemTypePopupWindow = new ProblemTypePopupWindow(this);
        this.mProblemTypePopupWindow.setOnProblemItemClickListener(new ProblemTypePopupWindow.OnProblemItemClickListener() {
            
            // Stores the choice at once so that commit sends it, but the label only changes when
            // the handler runs 500 ms later.
            public void onItemClick(final String problemType) {
                FeedbackEditActivity.this.type = problemType;
                final Message message = new Message();
                // The handler reads only obj, so the value of what is never checked.
                message.what = 0;
                message.obj = problemType;
                FeedbackEditActivity.this.refreshTextHandler.sendMessageDelayed(message, 500L);
            }
        });
    }

    private void createCommitStatusWindow() {
        this.mCommitStatusPopupWindow = new CommitStatusPopupWindow(this);
    }

    private void createRefuseDialog() {
        (this.mRefuseDialog = new FeebbackDialog(this)).setFeedInterface(this);
    }

    /**
     * Returns the first child of the content frame, which is the layout set in onCreate; every
     * popup here is anchored to it.
     */
    private View getRootView() {
        return ((ViewGroup)this.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
    }

    private void setCommitStatusIcon(final int commitStatusIcon) {
        // 17 is Gravity.CENTER, so the success or failure icon appears in the middle of the
        // screen.
        this.mCommitStatusPopupWindow.setCommitStatusIcon(commitStatusIcon);
        this.mCommitStatusPopupWindow.showAtLocation(this.getRootView(), 17, 0, 0);
    }

    /**
     * True once text or pictures have been added; both back paths use it to choose between the
     * discard dialog and finishing.
     */
    final boolean isEdit() {
        return this.textChange || this.pictureChange;
    }

    @SuppressLint({ "HandlerLeak" })
    @Override
    public void bindParams() {
        // The default problem type, sent if the user never picks from the popup.
        this.type = this.getString(R.string.scan_code_problem);
        this.mPresenter = new FeedbackEditPresenter(this);
        this.entities = new ArrayList<FeedbackPictureEntity>();
        // An image path passed in by the starting Intent becomes the first picture with id 0;
        // without one, the list holds only the add tile.
        this.imagePath = this.getIntent().getStringExtra("imagePath");
        // Created on the main thread in onCreate, so the delayed message runs there and may touch
        // the label.
        this.refreshTextHandler = new Handler() {
            public void handleMessage(final Message message) {
                final String problemType = (String)message.obj;
                FeedbackEditActivity.this.mProblemTypeSelectTv.setText(problemType);
                Logger.e("Problem type : " + FeedbackEditActivity.this.mProblemTypeSelectTv.getText());
            }
        };
        if (!TextUtils.isEmpty(this.imagePath)) {
            final FeedbackPictureEntity e = new FeedbackPictureEntity();
            e.setId(0);
            e.setPath(this.imagePath);
            this.entities.add(e);
        }
        // The add-picture tile uses id Integer.MAX_VALUE and must stay last. commit() leaves it
        // out before sending.
        final FeedbackPictureEntity feedbackPictureEntity = new FeedbackPictureEntity();
        feedbackPictureEntity.setId(Integer.MAX_VALUE);
        feedbackPictureEntity.setResId(R.drawable.add_picture_icon);
        this.entities.add(feedbackPictureEntity);
        this.mProblemPictureAdapter = new ProblemPictureAdapter(this, this.entities);
        this.mProblemPictureAdapter.setProblemPictureItemListener(new ProblemPictureAdapter.OnProblemPictureItemListener() {
            
            public void onAddItemClick() {
                // Opens the picker with request code 1 (PICK_PHOTO in the contract), camera
                // allowed and at most nine pictures, passing the current list with the add tile
                // included; onActivityResult receives the outcome.
                final Intent intent = new Intent(FeedbackEditActivity.this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", true);
                intent.putExtra("select_mode", 1);
                intent.putExtra("max_num", 9);
                intent.putExtra("SELECT_IMAGE_LIST", FeedbackEditActivity.this.entities);
                FeedbackEditActivity.this.startActivityForResult(intent, 1);
            }

            
            // Called by the adapter once its pictures are gone; the button is disabled only when
            // there is no text either.
            public void removeAllViews() {
                FeedbackEditActivity.this.pictureChange = false;
                if (!FeedbackEditActivity.this.textChange) {
                    FeedbackEditActivity.this.commitStatusChange(false);
                }
            }
        });
        this.mUploadProblemPictureRv.setHasFixedSize(true);
        this.mUploadProblemPictureRv.setNestedScrollingEnabled(false);
        // Three columns, with vertical scrolling and nested scrolling switched off, so the grid
        // takes its full height inside the page instead of scrolling on its own.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
            public boolean canScrollVertically() {
                return false;
            }
        };
        // With these arguments, each tile gets 3 dp below it, and tiles in columns two and three
        // get 3 dp on their left.
        this.mUploadProblemPictureRv.addItemDecoration(new GridSpaceItemDecoration(0, 3, 3));
        this.mUploadProblemPictureRv.setLayoutManager(layoutManager);
        this.mUploadProblemPictureRv.setAdapter(this.mProblemPictureAdapter);
    }

    @Override
    public void bindViews() {
        // Created here, before any back press can happen, because both back paths show this dialog
        // when isEdit is true.
        this.createRefuseDialog();
        this.mFeedbackEditTitleBarFtb.setFeedbackTitleName(R.string.feedback);
        this.mFeedbackEditTitleBarFtb.hideEntranceButton();
        this.mFeedbackEditTitleBarFtb.setOnBarListener(new FeedbackTitleBar.OnBarListener() {
            @Override
            public void onBackButtonPressed() {
                // Closes an open type popup first, so it is not left over the dialog or over a
                // finishing screen.
                if (FeedbackEditActivity.this.mProblemTypePopupWindow != null && FeedbackEditActivity.this.mProblemTypePopupWindow.isShowing()) {
                    FeedbackEditActivity.this.mProblemTypePopupWindow.dismiss();
                }
                if (FeedbackEditActivity.this.isEdit()) {
                    FeedbackEditActivity.this.mRefuseDialog.show();
                }
                else {
                    FeedbackEditActivity.this.finish();
                }
            }

            @Override
            public void onEntranceButtonPressed() {
            }
        });
        this.mProblemDescriptionContentEt.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Puts the cursor after any text already in the box.
        this.mProblemDescriptionContentEt.setSelection(this.mProblemDescriptionContentEt.getText().length());
    }

    @Override
    public void bindDatas() {
    }

    @Override
    public void bindListeners() {
        this.mProblemDescriptionContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The text to send follows the box, so text deleted again is not sent.
                FeedbackEditActivity.this.content = s.toString();
                // Empty text with no pictures leaves nothing to send, so the button is disabled
                // and the counter reset. Empty text with pictures takes the else branch instead:
                // textChange becomes false and the button keeps its state.
                if (s.toString().length() == 0 && !FeedbackEditActivity.this.pictureChange) {
                    FeedbackEditActivity.this.textChange = false;
                    FeedbackEditActivity.this.commitStatusChange(false);
                    FeedbackEditActivity.this.mProblemContentInputNumberTv.setText(R.string.feedback_default_input_numbers);
                }
                else {
                    FeedbackEditActivity.this.textChange = s.length() > 0;
                    if (s.toString().length() > 0) {
                        FeedbackEditActivity.this.textChange = true;
                        FeedbackEditActivity.this.commitStatusChange(true);
                        FeedbackEditActivity.this.content = s.toString();
                        // The counter fills the format string with the current length; for
                        // example, 12 typed characters give 12.
                        FeedbackEditActivity.this.mProblemContentInputNumberTv.setText(String.format(FeedbackEditActivity.this.getString(R.string.feedback_current_input_numbers), FeedbackEditActivity.this.content.length()));
                    }
                    // The text is not cut here, so every further change while the text is above
                    // 200 characters shows the toast again.
                    if (s.length() > 200) {
                        ToastUtils.showToast(R.string.feedback_input_max_notice);
                    }
                }
            }
        });
        this.mRootLayoutRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Compares the window height with this layout's height. For example, 1920 − 1776 =
                // 144 against a 72-pixel status bar counts as a visible navigation bar, and
                // selectQuestionType then lifts the popup above it.
                if (FeedbackEditActivity.this.mRootLayoutRl.getRootView().getHeight() - FeedbackEditActivity.this.mRootLayoutRl.getHeight() > ScreenUtils.getStatusBarHeight()) {
                    FeedbackEditActivity.this.isNavigationShow = true;
                }
                else {
                    FeedbackEditActivity.this.isNavigationShow = false;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // -1 is Activity.RESULT_OK; other result codes and other request codes leave the list as
        // it is.
        if (requestCode == 1 && resultCode == -1) {
            final ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("picker_result");
            // An empty pick with no text disables the button; an empty pick while text exists
            // leaves everything unchanged.
            if (stringArrayListExtra.size() == 0 && !this.textChange) {
                this.pictureChange = false;
                this.commitStatusChange(false);
                return;
            }
            if (stringArrayListExtra.size() > 0) {
                // The picker's list replaces all current entries, with ids 0 to n−1 in the
                // picker's order.
                this.entities.clear();
                for (int i = 0; i < stringArrayListExtra.size(); ++i) {
                    final FeedbackPictureEntity entity = new FeedbackPictureEntity();
                    entity.setId(i);
                    entity.setPath(stringArrayListExtra.get(i));
                    this.entities.add(entity);
                }
                // The add tile comes back only below the limit: 3 pictures give 4 entries, while 9
                // give 9 entries with no tile, which is why commit checks the last id before
                // dropping it.
                if (this.entities.size() < 9) {
                    final FeedbackPictureEntity feedbackPictureEntity = new FeedbackPictureEntity();
                    feedbackPictureEntity.setId(Integer.MAX_VALUE);
                    feedbackPictureEntity.setResId(R.drawable.add_picture_icon);
                    this.entities.add(feedbackPictureEntity);
                }
                this.mProblemPictureAdapter.notifyDataSetChanged();
                this.pictureChange = true;
                this.commitStatusChange(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({ R.id.rl_problem_type_select })
    public void selectQuestionType() {
        if (this.mProblemTypePopupWindow != null) {
            KeyboardUtils.hideIME(this.mProblemDescriptionContentEt);
            // 80 is Gravity.BOTTOM. A y offset equal to the navigation bar height keeps the popup
            // from sitting under a visible navigation bar; otherwise it touches the screen's
            // bottom edge.
            if (ScreenUtils.checkDeviceHasNavigationBar(this) && this.isNavigationShow) {
                this.mProblemTypePopupWindow.showAtLocation(this.getRootView(), 80, 0, ScreenUtils.getNavigationBarHeight(this));
            }
            else {
                this.mProblemTypePopupWindow.showAtLocation(this.getRootView(), 80, 0, 0);
            }
        }
    }

    
    @Override
    public void setPresenter(FeedbackEditContract.Presenter presenter) {
    }

    
    @Override
    public void commitSuccess() {
        // Disabled so that a second submit cannot start during the second before the screen
        // finishes.
        this.mFeedbackCommitTv.setEnabled(false);
        this.setCommitStatusIcon(R.drawable.commit_success_icon);
        this.mLoading.dismiss();
        // Records a "feedback" analytics event for each successful submit.
        MobclickAgent.onEvent(this, "feedback");
        this.getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                FeedbackEditActivity.this.closeCommitStatusWindow();
                FeedbackEditActivity.this.finish();
            }
        }, 1000L);
    }

    
    @Override
    public void commitFailed() {
        // Re-enabled so the user can send again; unlike on success, the screen stays open.
        this.mFeedbackCommitTv.setEnabled(true);
        this.setCommitStatusIcon(R.drawable.commit_failed_icon);
        this.getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                FeedbackEditActivity.this.closeCommitStatusWindow();
            }
        }, 1000L);
        this.mLoading.dismiss();
    }

    
    @Override
    public Context getContext() {
        return this;
    }

    
    public void commit() {
        // Depends only on the latest connectivity callback; while disconnected, nothing is sent
        // and the loading dialog stays hidden.
        if (!this.isNetworkConnected) {
            ToastUtils.showToast(R.string.network_anomaly_please_check);
        }
        else {
            this.mLoading.show();
            this.contact = this.mContactAddressEt.getText().toString();
            // The add tile, when present as the trailing entry, is left out of a copy, so the list
            // the adapter shows stays as it is.
            final ArrayList<FeedbackPictureEntity> pictures = new ArrayList<FeedbackPictureEntity>(this.entities);
            if (pictures.size() > 0 && pictures.get(pictures.size() - 1).getId() == Integer.MAX_VALUE) {
                pictures.remove(pictures.size() - 1);
            }
            // content always matches the box because of the text watcher, while contact is read
            // only now, at send time.
            this.mPresenter.commit(this.type, this.content, pictures, this.contact);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_feedback_edit);
        ButterKnife.bind(this);
        // Both popups exist before the bind methods run. mLoading is created after them and is
        // first needed when commit runs.
        this.createProblemTypeWindow();
        this.createCommitStatusWindow();
        this.bindViews();
        this.bindParams();
        this.bindListeners();
        this.bindDatas();
        (this.mLoading = new LoadingDialog(this, R.style.Dialog_Fullscreen, "\u6b63\u5728\u63d0\u4ea4\uff0c\u8bf7\u7a0d\u540e")).setCancle(false);
    }

    /**
     * Within this class, this is the only place that gives the commit button a click handler; the
     * disabled branch greys the button, disables it and removes the handler.
     */
    final void commitStatusChange(final boolean enabled) {
        if (enabled) {
            this.mFeedbackCommitTv.setBackgroundColor(Color.parseColor("#00affe"));
            this.mFeedbackCommitTv.setEnabled(true);
            this.mFeedbackCommitTv.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    FeedbackEditActivity.this.commit();
                }
            });
        }
        else {
            this.mFeedbackCommitTv.setBackgroundColor(Color.parseColor("#cacaca"));
            this.mFeedbackCommitTv.setEnabled(false);
            this.mFeedbackCommitTv.setOnClickListener(null);
        }
    }

    
    @Override
    public void continueDo() {
    }

    /** The discard dialog's leave button: the edited feedback is dropped. */
    @Override
    public void cancel() {
        finish();
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause under the same page name, so analytics can measure time
        // on this screen.
        MobclickAgent.onPageStart("FeedbackEditActivity");
    }

    
    /**
     * Called from the delayed runnables in commitSuccess and commitFailed, one second after the
     * icon appears.
     */
    final void closeCommitStatusWindow() {
        this.mCommitStatusPopupWindow.dismiss();
    }

    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedbackEditActivity");
    }

    
    @Override
    public void onNetworkConnected() {
        super.onNetworkConnected();
        this.isNetworkConnected = true;
    }

    
    @Override
    public void onNetworkDisconnect() {
        super.onNetworkDisconnect();
        // Besides clearing the flag that commit checks, tells the user right away.
        this.isNetworkConnected = false;
        ToastUtils.showToast(R.string.network_anomaly);
    }

    /**
     * The hardware back key follows the same rule as the title bar's back button.
     */
    public void onBackPressed() {
        if (this.isEdit()) {
            this.mRefuseDialog.show();
        }
        else {
            super.onBackPressed();
        }
    }

    private FeedbackEditContract.Presenter mPresenter;
    private ProblemPictureAdapter mProblemPictureAdapter;
    private CommitStatusPopupWindow mCommitStatusPopupWindow;
    private LoadingDialog mLoading;
    ProblemTypePopupWindow mProblemTypePopupWindow;
    /**
     * Grid entries: real pictures first, then the add tile while there are fewer than nine.
     * onActivityResult rebuilds this list in place and then calls notifyDataSetChanged on the
     * adapter.
     */
    ArrayList<FeedbackPictureEntity> entities;
    String type;
    String content;
    private String contact;
    private String imagePath;
    Handler refreshTextHandler;
    /**
     * textChange and pictureChange together decide isEdit and whether the commit button is on.
     */
    boolean textChange;
    boolean pictureChange;
    private boolean isNetworkConnected;
    FeebbackDialog mRefuseDialog;
    /**
     * Written by the global layout listener and read only in selectQuestionType.
     */
    boolean isNavigationShow;

    /**
     * Adds spacing to the three-column picture grid; the constructor converts the dp values to
     * pixels once.
     */
    class GridSpaceItemDecoration extends RecyclerView.ItemDecoration
	{
		private int horizontalSpace;

		private int verticalSpace;

		private int middleSpace;

		GridSpaceItemDecoration(int horizontalSpace, int verticalSpace, int middleSpace) {
			this.horizontalSpace = ScreenUtils.dp2px(horizontalSpace);
			this.verticalSpace = ScreenUtils.dp2px(verticalSpace);

			this.middleSpace = ScreenUtils.dp2px(middleSpace);
		}

        
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.bottom = verticalSpace;
			// Positions 0, 3 and 6 start a row and get no left gap; position 4 gives 4 % 3 = 1, so
			// it gets middleSpace on its left.
			if(parent.getChildLayoutPosition(view) % 3 != 0)
				outRect.left = middleSpace;

        }
    }
}
