package com.privotra.ym.personOn;

/**
 * Parses the Alipay result string resultStatus={..};result={..};memo={..}, in any key order.
 * A null or malformed string gives null fields.
 */
public class PayResult {
    private static final String[] KEYS = {"resultStatus", "result", "memo"};

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
        memo = getValue(rawResult, "memo");
    }

    /**
     * The text between "key={" and the "}" that ends the field: the one before ";otherKey={",
     * or else the last "}".
     */
    private static String getValue(String raw, String key) {
        String prefix = key + "={";
        int start = (";" + raw).indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = raw.lastIndexOf('}');
        for (String next : KEYS) {
            int i = raw.indexOf("};" + next + "={", start);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
