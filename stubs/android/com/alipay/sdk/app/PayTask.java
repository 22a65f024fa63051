// Stand-in for the Alipay SDK (billing is not rebuilt): pay() never pays and always answers
// "not paid" in Alipay's resultStatus={..};memo={..};result={..} format (status 6001 = cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    // Status reported by pay(); nothing in main code changes it (tests may, by reflection).
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {}

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={Alipay is not available in this build};result={}";
    }
}
