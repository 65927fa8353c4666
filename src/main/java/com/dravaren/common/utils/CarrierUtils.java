/*
 * Reads the network operator name from TelephonyManager and compares it with one fixed carrier
 * name.
 */
package com.dravaren.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CarrierUtils {

    /**
     * 获取运营商名称
     * @param context 上下文
     * @return  运营商名称，"" 表示未找到运营商名称
     */
    public static String getCarrierName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // An empty string stands for no telephony service.
        return telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "";
    }

    /**
     * 判断运营商是否China Telecom
     * @param context 上下文
     */
    public static boolean isChinaTelecom(Context context) {
        // Requires an exact match with the displayed name, so any other spelling or language
        // returns false.
        return "中国电信".equals(getCarrierName(context));
    }
}
