/*
 * Parses the semicolon-separated result string of the Alipay SDK and keeps only its resultStatus
 * value. The constructor splits the string, and getValue takes the text between "resultStatus={"
 * and the last "}" of that part.
 */
package com.lorvolin.chaincode.pay;

import android.text.TextUtils;

/**
 * The result string of the Alipay SDK, "resultStatus={9000};memo={...};result={...}";
 * resultStatus 9000 means paid, 8000 waiting for confirmation, 6001 cancelled by the user.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        // A null or empty raw result leaves resultStatus null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // For "resultStatus={9000}" start is 0 and end is 18, so 9000 is returned; a part without
        // the braces gives null.
        if (start == -1 || end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }
}
