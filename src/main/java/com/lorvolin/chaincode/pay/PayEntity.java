/*
 * Serializable holder for one purchase, read by PayImple to build request parameters; accessTyep 8
 * replaces sourceIdentifier with a fixed source value. Strings default to empty except
 * sourceIdentifier, which starts null.
 */
package com.lorvolin.chaincode.pay;

import java.io.Serializable;

public class PayEntity implements Serializable {

    public static final String PAY_BROADCAST = "PaySuccess";

    public String bookIcon = "";   //封面
    public String accessMessage = "";//优惠信息
    public String unification_id = "";
    public String book_id = "";
    public String shop_id = "";
    public String sourceIdentifier;
    public String isliCode = "";

    public int sourceId;
    public int accessTyep = 0;
    public String accessPrice = "";
    public int versionCode = 0;
    public String reductionPrice = "";
}
