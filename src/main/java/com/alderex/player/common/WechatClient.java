/*
 * Holds one process-wide IWXAPI handle in a public static field, null until assigned.
 */
package com.alderex.player.common;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WechatClient {

    public static IWXAPI iwxapi;
}
