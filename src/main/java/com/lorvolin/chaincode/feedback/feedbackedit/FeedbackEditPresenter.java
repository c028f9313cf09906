/*
 * Builds a feedback request from the user's input plus stored account data and device details,
 * then uploads it with any attached pictures as one multipart form through a Retrofit service. The
 * request object is serialized to JSON and sent as a form part, and each picture file follows it
 * as a further part. The call runs on an io scheduler and is retried through
 * RetryObservableNetWorkException. The outcome is handed to the view on the main thread as
 * commitSuccess or commitFailed. The Retrofit instance is fetched lazily on first use and then
 * reused.
 */
package com.lorvolin.chaincode.feedback.feedbackedit;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorvolin.chaincode.base.RetryObservableNetWorkException;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.entity.FeedbackCommitEntity;
import com.lorvolin.chaincode.entity.FeedbackPictureEntity;
import com.lorvolin.chaincode.entity.FeedbackRequestEntity;
import com.lorvolin.chaincode.feedback.FeedbackService;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.utils.PhoneUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

public class FeedbackEditPresenter implements FeedbackEditContract.Presenter {
    /**
     * View that receives the commit outcome; set once by the constructor.
     */
    FeedbackEditContract.View mView;

    public FeedbackEditPresenter(FeedbackEditContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void start() {

    }

    /**
     * Null until the first getRetrofit call, then holds the shared instance.
     */
    private Retrofit retrofit;

    /**
     * Asks RetrofitManager only when the field is still null, so every later commit reuses the
     * same Retrofit.
     */
    private Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = RetrofitManager.getInstance().getRetrofit();
        }
        return retrofit;
    }

    /**
     * Fixed endpoint that commit passes to the upload service on every call.
     */
    private String getUrl() {
        return "https://feedback.example:10010/feedback/clientdata";
    }

    @Override
    public void commit(@NonNull String type, @NonNull String content, @NonNull ArrayList<FeedbackPictureEntity> entities, @NonNull String phone) {
        FeedbackRequestEntity entity = new FeedbackRequestEntity();
        entity.setType(type);
        // An empty phone argument falls back to the phone stored in SharedPrefsConfig.
        if (TextUtils.isEmpty(phone)) {
            phone = SharedPrefsConfig.getInstance().getPhone();
        }
        // Exactly one of mail or phone is set: the value goes to mail when PhoneUtils.isMail
        // accepts it, otherwise to phone.
        if (PhoneUtils.isMail(phone)) {
            entity.setMail(phone);
        } else {
            entity.setPhone(phone);
        }

        entity.setSource(101);
        entity.setString(content);
        entity.setResolution(ScreenUtils.getResolution());
        entity.setVersion("2.1.2.6991");
        entity.setOsString("Android");

        // Name falls back from the stored user name to the device id, then to a fixed string, so
        // the request never carries an empty name.
        String name = SharedPrefsConfig.getInstance().getUserName();
        if (TextUtils.isEmpty(name)) {
            name = PhoneUtils.getPhoneId();
        }
        if (TextUtils.isEmpty(name)) {
            name = "未知用户";
        }
        entity.setName(name);

        FeedbackService service = getRetrofit().create(FeedbackService.class);
        Gson gson = new Gson();
        StringWriter writer = new StringWriter();
        gson.toJson(entity, entity.getClass(), writer);
        String json = writer.toString();
        // The JSON goes in a FORM part named "content" with no file name, which makes it the only
        // part without one.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("content", null
                , RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));

        if (entities.size() > 0) {
            for (FeedbackPictureEntity entity1 : entities) {
                File file = new File(entity1.getPath());
                RequestBody body =
                        RequestBody.create(MediaType.parse("image/*")
                                , file);
                builder.addFormDataPart("content", file.getName(), body);
            }
        }
        // Upload runs on the io scheduler and results arrive on the main thread; retryWhen
        // resubscribes on errors as RetryObservableNetWorkException decides, so onError fires only
        // once it stops retrying.
        service.uploadFeedbackContent(getUrl(), builder.build())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .retryWhen(new RetryObservableNetWorkException())
                .subscribe(new Observer<FeedbackCommitEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FeedbackCommitEntity feedbackCommitEntity) {
                        // A status of 0 counts as success; any other status is reported as a
                        // failure.
                        if (feedbackCommitEntity.status == 0)
                            mView.commitSuccess();
                        else mView.commitFailed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.commitFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
