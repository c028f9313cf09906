/*
 * Static helpers for an Android app: a check digit for dash-separated numeric codes, version and
 * process lookups, user IDs, and uploading collected-data records. beanToMap turns each record
 * into a JSON request body. The single-record upload stores the record locally when offline and
 * deletes it after a successful post. The list upload sends records one at a time and deletes each
 * on success. The list upload's subscriber and response handler share the static index and
 * subscription fields, so each call resets index and replaces subscription.
 */
package com.lorvolin.chaincode.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.biz.main.DataCollectApi;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.entity.DataCollectionBean;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.roomtask.Injection;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUtils {

  /**
   * getUserId falls back to this value when no user ID is stored.
   */
  static final String VISITOR_USERID = "vister_id";
  public static String APPGETDATACODESUCCESS = "00000000";
  public static boolean canUpload = false;

  /**
   * Appends to the end of the file by seeking to its current length before writing; any I/O error
   * is only printed.
   */
  private static void WriteTxtFile(String strcontent,File file) {
    try {

      RandomAccessFile raf = new RandomAccessFile(file, "rw");
      raf.seek(file.length());
      raf.write(strcontent.getBytes());
      raf.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 在编码后追加校验位
   */
  public static String applyCheckCodeWithSourceIndentifer(String result) {
    if (TextUtils.isEmpty(result)) return "";
    return result + getCheckCodeData(result);
  }

  /**
   * Luhn-style check digit over the code with dashes removed, returned as "-d". Example "12-3"
   * gives digits 123, reversed 321: 3*1 + 2*2 + 1*1 = 8, 8 % 10 = 8, 10 - 8 = 2, so "-2".
   */
  public static String getCheckCodeData(String result) {
    if (TextUtils.isEmpty(result)) return null;
    String itemString = result;
    if (itemString.contains("-")) {
      itemString = itemString.replaceAll("-", "");
    }
    StringBuffer sb = new StringBuffer();
    sb.append(itemString);
    sb = sb.reverse();
    int count1 = 0;
    for (int i = 0; i < sb.length(); i++) {
      // Any character other than a digit, once dashes are gone, makes Integer.valueOf throw
      // NumberFormatException to the caller.
      int itemNum1 = Integer.valueOf(String.valueOf(sb.charAt(i)));
      // Weights alternate from the rightmost digit, which gets 1, so every second digit from the
      // right is doubled.
      int weight = i % 2 == 0 ? 1 : 2;  //奇位*2和偶位*1
      int itemNum = itemNum1 * weight;
      if (itemNum > 9) {
        // A doubled digit above 9 is replaced by its digit sum, e.g. 7*2 = 14 becomes 1+4 = 5.
        itemNum = itemNum % 10 + itemNum / 10;
      }
      count1 += itemNum;
    }
    int last = count1 % 10;
    // A sum already divisible by 10 yields 0, otherwise the amount needed to reach the next
    // multiple of 10.
    int result1 = last > 0 ? 10 - last : 0;

    return "-" + result1;
  }

  /**
   * 服务器版本是否高于本地版本
   */
  public static boolean isNeedUpdated(String serVerName) {
    // Returns false when either version name is empty.
    boolean result = false;
    String appVerName = getAppVersionName(ContextHolder.getContext());
    if (TextUtils.isEmpty(appVerName)) return false;
    if (TextUtils.isEmpty(serVerName)) return false;
    String[] appVerItems = appVerName.split("\\.");
    String[] serVerItems = serVerName.split("\\.");
    // Only the first three dot-separated parts are compared, numerically and left to right, and
    // the first unequal part decides. Local "1.2.3" against server "1.3.0" ties at 1, then 3 > 2
    // gives true. A missing or non-numeric part throws, is caught, and stops the loop with the
    // result so far. So local "1.2" against server "1.2.1" stays false.
    for (int i = 0; i < 3; i++) {
      //版本号可能不是数字或不足三段，所以需要try
      try {
        int serItem = Integer.valueOf(serVerItems[i]);
        int appItem = Integer.valueOf(appVerItems[i]);
        //服务器版本高于本地版本，需要更新
        if (serItem > appItem) {
          result = true;
          break;
        }
        //本地版本高于服务器版本，则不更新
        if (appItem > serItem) {
          break;
        }
      } catch (Exception e) {
        e.printStackTrace();
        //版本格式异常，不更新
        break;
      }
    }
    return result;
  }

  /**
   * 获取版本号
   */
  public static int getAppVersionCode() {
    int versionCode = 0;
    try {
      // The ComponentName is built only to get the context's package name; 0 is returned if the
      // package lookup fails.
      ComponentName comp = new ComponentName(ContextHolder.getContext(), ContextHolder.getContext().getClass());
      PackageInfo pi = ContextHolder.getContext().getPackageManager().getPackageInfo(comp.getPackageName(), 0);
      versionCode = pi.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  /**
   * Returns null when the package is not found, which makes isNeedUpdated return false.
   */
  public static String getAppVersionName(Context context) {
    String versionName = null;
    try {
      ComponentName comp = new ComponentName(context, context.getClass());
      PackageInfo pi = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
      versionName = pi.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }

  /**
   * 返回基准BaseUrl（协议 + 主机 + "/"）
   */
  public static String getBasUrl(String pjaxEndpoints) {
    String scheme = "";
    String firstName = pjaxEndpoints;
    int nameStart = pjaxEndpoints.indexOf("://");
    if (nameStart != -1) {
      scheme = pjaxEndpoints.substring(0, nameStart + 3);
      firstName = pjaxEndpoints.substring(nameStart + 3);
    }
    int nameEnd = firstName.indexOf("/");
    if (nameEnd != -1) {
      firstName = firstName.substring(0, nameEnd + 1);
    }
    return scheme + firstName;
  }

  /**
   * 为 "000000-" 开头的22位编码补上校验位
   */
  public static String checkCodeWithUnkown(String decodingString) {
    // Only a 22-character code starting with "000000-" gets its check suffix, e.g. becoming 24
    // characters with "-7". Any exception, including a null input or non-digit characters, is
    // swallowed and the input is returned as given.
    try {
      if (decodingString.startsWith("000000-") && decodingString.length() == 22) {
        String checkCodeData = getCheckCodeData(decodingString);
        if (!TextUtils.isEmpty(checkCodeData)) {
          decodingString = decodingString + checkCodeData;
        }
      }
    } catch (Exception e) {
    }

    return decodingString;

  }

  /**
   * 为 "000000-" 开头的22位编码补上校验位
   */
  public static String checkCodeUnKnow(String decodingString) {
    // Same rule as checkCodeWithUnkown: 22 characters with the "000000-" prefix get the "-d"
    // suffix appended, and exceptions leave the input unchanged.
    try {
      if (decodingString.startsWith("000000-") && decodingString.length() == 22) {
        String checkCodeData = getCheckCodeData(decodingString);
        if (!TextUtils.isEmpty(checkCodeData)) {
          decodingString = decodingString + checkCodeData;
        }
      }
    } catch (Exception e) {

    }

    return decodingString;
  }

  /**
   * 上传单条采集数据，无网络时存入本地
   */
  public static void dataCollectionUp(final DataCollectionBean bean) {
    // Online: posts the record as JSON and, on a successful response, deletes the matching local
    // record. The failure callback is empty, so a failed post leaves nothing stored.
    if (NetUtils.isOnNet(ContextHolder.getContext())) {
      DataCollectApi api = RetrofitManager.getInstance().getRetrofit().create(DataCollectApi.class);
      HashMap<String, String> param = beanToMap(bean);
      Call<ResponseBody> call = api.upCollecteData(RequestBody.create(MediaType.parse("application/json"), new JSONObject(param).toString()));
      call.enqueue(new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          if (response.isSuccessful()) {
            Injection.provideCollectionRepository().deleteCollectionData(bean);
          }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
        }
      });
    } else {
      // Offline: the record is saved locally.
      Injection.provideCollectionRepository().insertData(bean);
    }
  }

  public static int index = 0;

  /**
   * 逐条上传本地采集数据，上传成功后删除本地记录
   */
  public static void dataCollectionUp(final List<DataCollectionBean> list) {
    // index tracks which list element the current response belongs to, so it restarts at 0 for
    // each call.
    index = 0;
    if (NetUtils.isOnNet(ContextHolder.getContext())) {
      final DataCollectApi api = RetrofitManager.getInstance().getRetrofit().create(DataCollectApi.class);
      // Emits one not-yet-subscribed upload Flowable per record, in list order. BUFFER holds them
      // until the subscriber requests each one.
      Flowable<Flowable<Response<ResponseBody>>> flowableSource = Flowable.create(new FlowableOnSubscribe<Flowable<Response<ResponseBody>>>() {
        @Override
        public void subscribe(FlowableEmitter<Flowable<Response<ResponseBody>>> e) throws Exception {
          for (DataCollectionBean bean : list) {
            HashMap<String, String> param = beanToMap(bean);
            RequestBody mediaType = RequestBody.create(MediaType.parse("application/json"), new JSONObject(param).toString());
            Flowable<Response<ResponseBody>> flowable = api.uploadCollecteData(mediaType);
            e.onNext(flowable);
          }
        }
      }, BackpressureStrategy.BUFFER);
      Subscriber<Flowable<Response<ResponseBody>>> flowableSubscriber = new Subscriber<Flowable<Response<ResponseBody>>>() {
        @Override
        public void onSubscribe(Subscription s) {
          subscription = s;
          // Requests a single upload; the next one is pulled only from the response handler, so at
          // most one upload runs at a time and index stays aligned with list positions.
          s.request(1);
        }

        @Override
        public void onNext(Flowable<Response<ResponseBody>> responseFlowable) {
          // 结果在 io 线程处理：成功则删除本地记录，然后请求下一条
          responseFlowable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Response<ResponseBody>>() {
            @Override
            public void accept(Response<ResponseBody> response)throws Exception {
              if (response.isSuccessful()) {
                // A successful response deletes the record at index; a failed HTTP status keeps it
                // but still moves on to the next.
                Injection.provideCollectionRepository().deleteCollectionData(list.get(index));
              }
              subscription.request(1);
              index++;
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              // A thrown error never calls request(1), so no further records are uploaded in this
              // run.
              throwable.printStackTrace();
            }
          });
        }

        @Override
        public void onError(Throwable t) {
        }

        @Override
        public void onComplete() {
        }
      };
      // Emission runs on the io scheduler and onNext on the main thread; each inner upload is then
      // subscribed on io again.
      flowableSource.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(flowableSubscriber);
    }
  }

  public static final int DAYCOMM = 1;
  public static final int HOSTDIC = 2;
  public static final int HOSTLIKE = 3;
  public static final String INVERT = "ORDER_BY_INVERT_SEQUENCE";
  public static final String LINK = "ORDER_BY_LINK";
  public static final String POSITIVE = "ORDER_BY_POSITIVE_SEQUENCE";
  public static final String UPDATEMAINLINKDATA = "com.update,main.linkdata";
  /**
   * Set in the list upload's onSubscribe and used by its response handler to request the next
   * record.
   */
  public static Subscription subscription;

  /**
   * 获取当前进程名称
   */
  public static String getProcessName() {
    // Finds the running process whose pid matches this one; returns null if none matches or the
    // list is unavailable.
    ActivityManager am = (ActivityManager) ContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
    if (processInfoList != null) {
      for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
        if (processInfo.pid == android.os.Process.myPid() && processInfo.processName != null)
          return processInfo.processName;
      }
    }
    return null;
  }

  /**
   * 获取统一ID：优先支付用户ID，其次设备ID，都没有时返回空串
   */
  public static String getUnificationId() {
    // Prefers the pay user ID, then the phone ID, and returns "" rather than null when neither
    // exists.
    String userId = SharedPrefsConfig.getInstance(ContextHolder.getContext()).getPayUserId();
    if (TextUtils.isEmpty(userId)) {
      userId = PhoneUtils.getPhoneId();
      if (TextUtils.isEmpty(userId)){
        userId = "";
      }
    }
    return userId;

  }

  /**
   * create_time, data_type and device_id are always put; the other fields are put only when
   * non-empty, several under different keys (userName to consumer_name, phone to consumer_phone,
   * payState to pay_status).
   */
  public static HashMap<String, String> beanToMap(DataCollectionBean DataCollecte) {
    HashMap<String, String> param = new HashMap<>();
    param.put("create_time", DataCollecte.createTime);
    param.put("data_type", DataCollecte.dataType);
    param.put("device_id", DataCollecte.deviceId);

    if (!TextUtils.isEmpty(DataCollecte.bookId)) {
      param.put("book_id", DataCollecte.bookId);
    }
    if (!TextUtils.isEmpty(DataCollecte.goodsId)) {
      param.put("goods_id", DataCollecte.goodsId);
    }
    if (!TextUtils.isEmpty(DataCollecte.goodsName)) {
      param.put("goods_name", DataCollecte.goodsName);
    }
    if (!TextUtils.isEmpty(DataCollecte.prefixCode)) {
      param.put("prefix_code", DataCollecte.prefixCode);
    }
    if (!TextUtils.isEmpty(DataCollecte.suffixCode)) {
      param.put("suffix_code", DataCollecte.suffixCode);
    }
    if (!TextUtils.isEmpty(DataCollecte.targetId)) {
      param.put("target_id", DataCollecte.targetId);
    }
    if (!TextUtils.isEmpty(DataCollecte.targetType)) {
      param.put("target_type", DataCollecte.targetType);
    }
    if (!TextUtils.isEmpty(DataCollecte.timesDiff)) {
      param.put("times_diff", DataCollecte.timesDiff);
    }
    if (!TextUtils.isEmpty(DataCollecte.shopId)) {
      param.put("shop_id", DataCollecte.shopId);
    }
    if (!TextUtils.isEmpty(DataCollecte.userName)) {
      param.put("consumer_name", DataCollecte.userName);
    }
    if (!TextUtils.isEmpty(DataCollecte.phone)) {
      param.put("consumer_phone", DataCollecte.phone);
    }
    if (!TextUtils.isEmpty(DataCollecte.payAmount)) {
      param.put("pay_amount", DataCollecte.payAmount);
    }
    if (!TextUtils.isEmpty(DataCollecte.payPlatForm)) {
      param.put("pay_platform", DataCollecte.payPlatForm);
    }
    if (!TextUtils.isEmpty(DataCollecte.payState)) {
      param.put("pay_status", DataCollecte.payState);
    }
    if (!TextUtils.isEmpty(DataCollecte.targetIdentifier)) {
      param.put("target_identifier", DataCollecte.targetIdentifier);
    }

    // The identity fields are sent only while logged in, even if the record carries them.
    if (SharedPrefsConfig.getInstance().getIsLogin()) {
      if (!TextUtils.isEmpty(DataCollecte.unificationId)) {
        param.put("unification_id", DataCollecte.unificationId);
      }
      if (!TextUtils.isEmpty(DataCollecte.userId)) {
        param.put("user_id", DataCollecte.userId);
      }
    }
    return param;
  }

  /**
   * 获取 userId，没有时返回访客ID
   */
  public static String getUserId() {
    String userId = SharedPrefsConfig.getInstance(ContextHolder.getContext()).getUserId();
    if (TextUtils.isEmpty(userId)) {
      userId = VISITOR_USERID;
    }
    return userId;
  }

}
