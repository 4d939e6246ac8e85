/*
 * Holds the WeChat app id, merchant id and API key as string constants.
 */
package com.alderex.player.payment;

public class PaymentConfig {
    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    public final static String WX_MCH_ID = "YOUR_WX_MCH_ID";
    public final static String WX_API_KEY = "";
}
