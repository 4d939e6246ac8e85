/*
 * Tests logging in with WeChat in three ways. With no WeChat installed, the button only toasts. An
 * auth code delivered to WXEntryActivity logs the user in and opens MainActivity. A cancel or
 * denial just closes the entry screen. fromWechat packs the SendAuth response into the SDK's
 * message bundle, sends it from a context reporting WeChat's package, and builds WXEntryActivity
 * from the Intent the app then started. setUp clears both the user and the learner's student, so
 * the logged-in checks reflect only this test's login.
 */
package com.alderex.player.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.MainActivity;
import com.alderex.player.activity.data.dao.AppDatabase;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.activity.ui.login.LoginActivity;
import com.alderex.player.common.AppPreferences;
import com.alderex.player.common.PaymentConfig;
import com.alderex.player.controller.UserManager;
import com.alderex.player.wxapi.WXEntryActivity;
import com.alderex.stubserver.WechatApi;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in with WeChat: the log-in screen asks WeChat, which calls back into WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    @Before
    public void setUp() {
        Backend.server();
        UserManager.Instance().setUser(null);
        UserManager.Instance().getLearner().setStudent(null);
    }

    @Test
    public void wechatButtonSaysSoWhereWechatIsNotInstalled() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wechat_login).performClick();
        // Robolectric's package manager has no WeChat installed, so the click only toasts
        // not_install_wechat and starts nothing.
        assertEquals(login.getString(R.string.not_install_wechat), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void authCodeLogsTheWechatUserInAndOpensMain() {
        JsonObject profile = new JsonObject();
        profile.addProperty("openid", "o-erin");
        profile.addProperty("nickname", "Erin");
        profile.addProperty("sex", 2);
        profile.addProperty("city", "Hangzhou");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The code comes from the stub WeChat API for this profile, so exchanging it resolves to
        // openid "o-erin".
        resp.code = WechatApi.authorize(Backend.server().store(), profile);

        WXEntryActivity entry = fromWechat(resp);
        // peek leaves the started Intent in place so the next line can take it.
        Backend.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        // The saved user name is the openid with a "wx_" prefix, and the same key finds the local
        // database row holding the token and city.
        assertEquals("wx_o-erin", AppPreferences.getUserName(RuntimeEnvironment.getApplication()));
        User stored = AppDatabase.getDB().userDAO().getUser("wx_o-erin");
        assertNotNull(stored.getAccess_token());
        assertEquals("Hangzhou", stored.getCity());
        assertEquals("Erin", UserManager.Instance().getUser().getNickname());
        // The login also sets a student for the learner, which setUp had cleared.
        assertNotNull(UserManager.Instance().getLearner().getStudent());
    }

    @Test
    public void cancelledOrDeniedAuthJustCloses() {
        // Cancel and denial must take the same path.
        for (int errCode : new int[] {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = errCode;
            WXEntryActivity entry = fromWechat(resp);
            // The entry screen finishes at once, starting no screen and setting no user.
            assertTrue(entry.isFinishing());
            assertNull(shadowOf(entry).getNextStartedActivity());
        }
        assertNull(UserManager.Instance().getUser());
    }

    /** Sends the response through the SDK's message channel from WeChat's package, as WeChat does. */
    private static WXEntryActivity fromWechat(SendAuth.Resp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The token pair goes into the same extras as the serialised response.
        extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The content carries the app id from PaymentConfig.
        args.content = "weixin://sendresp?appid=" + PaymentConfig.APP_ID;
        args.bundle = extras;
        // Overriding getPackageName makes the send appear to come from "com.tencent.mm".
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send must report success; the Intent it started is then taken from the application's
        // shadow and used to launch WXEntryActivity.
        assertTrue(MMessageActV2.send(wechat, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
