/*
 * Holds the payment app id and merchant id as string constants.
 */
package com.alderex.player.common;

public class PaymentConfig {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MCH_ID = "YOUR_MCH_ID";
}
