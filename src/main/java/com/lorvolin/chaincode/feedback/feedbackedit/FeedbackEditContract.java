/*
 * Holds the constants and the two interfaces that link the feedback edit screen to its presenter:
 * the presenter takes the finished report, and the view shows the outcome.
 */
package com.lorvolin.chaincode.feedback.feedbackedit;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;
import com.lorvolin.chaincode.entity.FeedbackPictureEntity;

import java.util.ArrayList;

public class FeedbackEditContract {

    /**
     * Matches the picker's max_num and the limit below which the activity re-adds the add tile.
     */
    public static final int PICTURE_MAX_SIZE = 9;
    public static final int PICK_PHOTO = 1;
    /**
     * Id of the add-picture tile; real pictures use 0 to 8.
     */
    public static final int DEFAULT_ID = Integer.MAX_VALUE;
    public static final int LINK_CODE = 101;

    interface Presenter extends BasePresenter {

        void commit(@NonNull String type, @NonNull String content, @NonNull ArrayList<FeedbackPictureEntity> pictureEntityList, @NonNull String contact);

    }

    interface View extends BaseView<Presenter> {

        void commitSuccess();

        void commitFailed();

        Context getContext();
    }

}
