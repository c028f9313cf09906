/*
 * Splits an isli code string into service, prefix and suffix parts at fixed character positions.
 */
package com.lorvolin.chaincode.entity;

import android.text.TextUtils;

public class IsliEntity {
    public String serviceCode;
    public String prefixCode;
    public String suffixCode;

    /**
     * The last character of the six-character service code selects the split. With "0", a
     * 20-character code gives a 10-character prefix (indices 6–15) and a 4-character suffix. With
     * "1", the prefix spans indices 6–17. A null or empty input returns an entity whose fields are
     * all null.
     */
    public static IsliEntity parseIsliCode(String isliCode) {
        IsliEntity isliEntity = new IsliEntity();
        if (!TextUtils.isEmpty(isliCode)) {
            try {
                isliEntity.serviceCode = isliCode.substring(0, 6);
                if (isliEntity.serviceCode.endsWith("0")) {
                    isliEntity.prefixCode = isliCode.substring(6, 16);
                    isliEntity.suffixCode = isliCode.substring(16);
                } else if (isliEntity.serviceCode.endsWith("1")) {
                    isliEntity.prefixCode = isliCode.substring(6, 18);
                    isliEntity.suffixCode = isliCode.substring(18);
                } else {
                    // Any other service ending leaves both parts equal to the whole code.
                    isliEntity.prefixCode = isliCode;
                    isliEntity.suffixCode = isliCode;
                }
            } catch (Exception e) {
                // A code too short for a substring throws StringIndexOutOfBoundsException here.
                // Fields assigned before the throw keep their values and the rest stay null.
                e.printStackTrace();
            }
        }
        return isliEntity;
    }
}
