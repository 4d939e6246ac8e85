/*
 * Shows the course passed in the course extra and runs a WeChat payment for it. Tapping pay calls
 * prepay, which checks that WeChat is installed and supports payment, then posts a BuyRecord to
 * PaymentService through Retrofit. The returned prepay id goes to pay, which builds and signs a
 * PayReq and sends it through the IWXAPI. The result comes back through onNewIntent, whose
 * handleIntent call leads the SDK to onResp. There the error code becomes a dialog that closes the
 * screen on OK.
 */
package com.alderex.player.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.alderex.player.R;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.Student;
import com.alderex.player.controller.UserManager;
import com.alderex.player.payment.BuyRecord;
import com.alderex.player.payment.PrepayResult;
import com.alderex.player.service.PaymentService;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.utils.MD5;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BuyCourseActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String TAG = "BuyCourseActivity";
    /**
     * WeChat API handle created in onCreate. prepay, pay and onNewIntent all use it.
     */
    private IWXAPI paymentApi;
    private ImageView courseCover;
    private TextView courseTitle;
    private TextView coursePrice;
    private Button buttonPay;
    private Course course;

    private Map<String,String> resultunifiedorder;
    private PayReq req;
    private StringBuilder sb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_course);
        paymentApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        courseCover = findViewById(R.id.course_cover);
        courseTitle = findViewById(R.id.course_title);
        coursePrice = findViewById(R.id.course_price);
        buttonPay = findViewById(R.id.buttonPay);
        Intent intent = getIntent();
        // The course extra may be absent. Without it nothing is shown and the pay button gets no
        // click listener.
        course = intent.getParcelableExtra("course");
        // The student is read once here, and the click handler captures its id for prepay.
        Student student = UserManager.Instance().getLearner().getStudent();
        // data bind
        if (course != null) {
            // getCover is treated as a path and appended to the fixed site root to build the image
            // address.
            Picasso.get().load("https://www.lbplayer.example" + course.getCover()).into(courseCover);
            courseTitle.setText(course.getTitle());
            coursePrice.setText(String.format("%d", course.getPrice()));
            buttonPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prepay(student.getId(), course.getId());
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and handleIntent passes the WeChat response to onReq
        // or onResp.
        setIntent(intent);
        paymentApi.handleIntent(intent, this);
    }

    private void prepay(int studentId, int courseId) {
        // Both checks show a toast and return before any network call: when WeChat is not
        // installed, or when its API level is below PAY_SUPPORTED_SDK_INT.
        boolean isPay = paymentApi.isWXAppInstalled();
        if (!isPay) {
            Toast.makeText(this, getString(R.string.not_install_wechat), Toast.LENGTH_SHORT).show();
            return;
        }
        boolean supported = paymentApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!supported) {
            Toast.makeText(this, getString(R.string.wechat_version_low), Toast.LENGTH_SHORT).show();
            return;
        }

        Retrofit mRetrofit = RetrofitClientInstance.getRetrofitPaymentInstance();
        // 通过Retrofit.create()方法传入网络请求接口，传入不同的接口可以获取到对应接口实例变量
        PaymentService apiService = mRetrofit.create(PaymentService.class);
        BuyRecord record = new BuyRecord();
        record.setCourseId(courseId);
        record.setStudentId(studentId);
        record.setType(1);
        // The call is enqueued, so the callback runs later. pay starts only on a successful HTTP
        // response, and a failure is only logged.
        apiService.prepay(record).enqueue(new Callback<PrepayResult>() {
            @Override
            public void onResponse(Call<PrepayResult> call, Response<PrepayResult> response) {
                if (response.isSuccessful()) {
                    PrepayResult result = response.body();
                    pay(result.getPrepay_id());
                }
            }

            @Override
            public void onFailure(Call<PrepayResult> call, Throwable t) {
                Log.d(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    //开始支付
    private void pay(String prepayid) {
        // Signs the six fields in this fixed order, then copies the same values into the PayReq so
        // the signature covers what is sent. The nonce and timestamp are generated once and used
        // in both places.
        try {
            PayReq req = new PayReq();
            String nonceStr = genNonceStr();
            long timeStamp = genTimeStamp();
            List<NameValuePair> packageParams = new LinkedList<>();
            packageParams.add(new BasicNameValuePair("appid", "YOUR_WECHAT_APP_ID"));
            packageParams.add(new BasicNameValuePair("partnerId", "YOUR_WECHAT_MCH_ID"));
            packageParams.add(new BasicNameValuePair("prepayId", prepayid));
            packageParams.add(new BasicNameValuePair("packageValue", "Sign=WXPay"));
            packageParams.add(new BasicNameValuePair("nonceStr", nonceStr));
            packageParams.add(new BasicNameValuePair("timeStamp", String.valueOf(timeStamp)));
            String packageSign = genPackageSign(packageParams);
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = "YOUR_WECHAT_MCH_ID";
            req.prepayId = prepayid;
            req.packageValue = "Sign=WXPay";
            req.nonceStr = nonceStr;
            req.timeStamp = String.valueOf(timeStamp);
            req.sign = packageSign;
            paymentApi.sendReq(req);
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 微信请求回调
     * @param baseReq BaseReq.getType() 获取请求类型
     */
    @Override
    public void onReq(final BaseReq baseReq) {
        Log.d(TAG, baseReq.transaction);
    }

    /**
     * 微信支付结果
     * @param baseResp BaseResp.getType() 获取响应类型
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are handled. Code 0 means success, -2 means canceled, and -1 or any
        // other code counts as a failure.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String message;
            switch (baseResp.errCode){
                case 0:
                    message = getString(R.string.pay_success);
                    break;
                case -1:
                    message = getString(R.string.pay_fail);
                    break;
                case -2:
                    message = getString(R.string.pay_canceled);
                    break;
                default:
                    message = getString(R.string.pay_fail);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.payment);
            builder.setMessage(message);
            // Pressing OK dismisses the dialog and also finishes the activity.
            builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.show();
        }
    }

    /**
     * Joins each pair as name=value& in list order, appends the key= suffix, and upper-cases the
     * MD5.getMessageDigest result. For example, [a=1, b=2] starts as a=1&b=2& before the suffix.
     * If the digest algorithm is unavailable, the stack trace is printed and null is returned.
     */
    private String genPackageSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("");
        String packageSign = null;
        try {
            packageSign = MD5.getMessageDigest(sb.toString()).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        Log.e("orion", packageSign);
        return packageSign;
    }

    /**
     * 随机生成字符串
     * @return String
     */
    private String genNonceStr() throws NoSuchAlgorithmException {
        // The nonce is a random 64-bit long from SecureRandom, written in decimal and passed
        // through MD5.getMessageDigest.
        SecureRandom random = new SecureRandom();
        long number = random.nextLong();
        String res = String.valueOf(number);
        return MD5.getMessageDigest(res);
    }

    /**
     * 生成时间戳
     * @return long
     */
    private long genTimeStamp() {
        // Seconds since the epoch, truncated: 1700000000123 ms becomes 1700000000.
        return System.currentTimeMillis() / 1000;
    }
}
