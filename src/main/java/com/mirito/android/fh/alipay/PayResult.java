/*
 * Splits the result string from an Alipay PayTask.pay call into its resultStatus, memo and result
 * parts. A null input leaves all three null.
 */
package com.mirito.android.fh.alipay;

/**
 * 解析 PayTask.pay 返回的结果串 resultStatus={..};memo={..};result={..}。
 * resultStatus：9000 成功，8000 处理中，其它为失败。
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        memo = getValue(rawResult, "memo");
        result = getValue(rawResult, "result");
    }

    /**
     * 取 key={...} 中括号内的内容，值到下一个 "};" 或最后一个 "}" 为止；没有该项时返回 null。
     */
    private String getValue(String raw, String key) {
        // For "resultStatus={9000};memo={};result={ok}" and key resultStatus, start becomes 14.
        // The next "};" is at 18, so the value is "9000". For result, no "};" follows, so the last
        // "}" ends the value, giving "ok". Empty braces give an empty string. A key must start the
        // string or follow a ';', so a key name that only appears inside another value is not
        // matched.
        String prefix = key + "={";
        int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        start = raw.indexOf(prefix, start) + prefix.length();
        int end = raw.indexOf("};", start);
        if (end < 0) {
            end = raw.lastIndexOf("}");
        }
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
