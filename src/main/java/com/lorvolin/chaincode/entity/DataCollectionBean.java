package com.lorvolin.chaincode.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "collection_table")
public class DataCollectionBean implements Serializable {

    /**
     * Because autoGenerate is set, an _id of 0 lets Room assign a new key on insert; a nonzero
     * value is used as given.
     */
    @PrimaryKey(autoGenerate = true)
    public int _id;


    //数据采集类型定义

    /**
     * 阅读\播放
     */
    public static final String READ_PLAY = "0";

    /**
     * 下载
     */
    public static final String DOWNLOAD = "1";

    /**
     * 扫描
     */
    public static final String SCAN = "2";

    /**
     * 支付
     */
    public static final String PAY = "3";

    /**
     * 注册
     */
    public static final String REGISTE = "7";

    /**
     * 登录
     */
    public static final String LOGIN = "8";



    @ColumnInfo(name = "uuid")
    public String uuid = "";

    @ColumnInfo(name = "book_id")
    public String bookId = "";

    @ColumnInfo(name = "create_time")
    public String createTime = "";

    /**
     * Holds one of the string codes above, compared with equals rather than ==. The declared codes
     * skip 4 to 6.
     */
    @ColumnInfo(name = "data_type")
    public String dataType = "";

    @ColumnInfo(name = "device_id")
    public String deviceId = "";

    @ColumnInfo(name = "goods_id")
    public String goodsId = "";

    @ColumnInfo(name = "goods_name")
    public String goodsName = "";

    @ColumnInfo(name = "shop_id")
    public String shopId = "";

    @ColumnInfo(name = "prefix_code")
    public String prefixCode = "";

    /**
     * The column is spelled siffix_code while the field is suffixCode. Raw queries against the
     * table must use the column spelling.
     */
    @ColumnInfo(name = "siffix_code")
    public String suffixCode = "";

    @ColumnInfo(name = "target_id")
    public String targetId = "";

    @ColumnInfo(name = "target_type")
    public String targetType = "";

    /**
     * The field timesDiff maps to column time_diff; queries use the column name.
     */
    @ColumnInfo(name = "time_diff")
    public String timesDiff = "";

    @ColumnInfo(name = "unification_id")
    public String unificationId = "";


    @ColumnInfo(name = "user_id")
    public String userId = "";
    /**
     * targetIdentifier and targetName exist in memory only. After a row is read back through Room,
     * they hold their initial "" again.
     */
    @Ignore
    public String targetIdentifier = "";
    @Ignore
    public String targetName = "";

    //可选字段

    //用户名称
    @Ignore
    public String userName = "";
    //手机号
    @Ignore
    public String phone = "";
    //支付时所用平台
    @Ignore
    public String payPlatForm = "";
    //支付金额
    @Ignore
    public String payAmount = "";
    //支付状态
    @Ignore
    public String payState = "";


    /**
     * Reassigns the same empty strings the field initializers already set, so each listed field
     * starts as "". payPlatForm, payAmount and payState are not repeated here but still start as
     * "" from their initializers.
     */
    public DataCollectionBean() {

        bookId = "";
        createTime = "";
        dataType = "";
        deviceId = "";
        goodsId = "";
        goodsName = "";
        shopId = "";
        prefixCode = "";
        suffixCode = "";
        targetId = "";
        targetType = "";
        timesDiff = "";
        unificationId = "";
        userId = "";
        uuid = "";
        userName = "";
        phone = "";
    }
}
