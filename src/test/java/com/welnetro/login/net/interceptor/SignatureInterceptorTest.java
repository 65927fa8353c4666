package com.welnetro.login.net.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.manager.UserSession;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.yizhuan.net.net.rxnet.ServiceFactory;
import com.yizhuan.net.sign.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The interceptors that the app's network factory puts on every request.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureInterceptorTest {

    /**
     * Retrofit interface made only for this test. Its header is the marker that the second test
     * expects to suppress the added parameters.
     */
    interface Unsigned {
        @Headers("_NO_PARAMS_HEADER_: 1")
        @GET("api/client/getWechatUrl")
        Single<BaseBean<Object>> wechatUrl(@Query("extra") String extra);
    }

    @Test
    public void requestsCarryTheSessionAndASignatureOfTheirParameters() {
        Account account = AppDriver.server().addAccount("86-13800006001", "x", "Kelo");
        AppDriver.storeAccount(account);
        AppDriver driver = new AppDriver();
        driver.launch();
        assertTrue(driver.settle() instanceof MainActivity);
        String path = "api/user/get";
        // api/user/get is one of the requests sent during start, so its last recorded headers
        // reflect the logged-in session.
        assertEquals(UserSession.getInstance().getTicket(), AppDriver.server().lastHeader(path, "pub_ticket"));
        assertEquals(String.valueOf(account.getUid()), AppDriver.server().lastHeader(path, "pub_uid"));
        Map<String, String> sent = AppDriver.server().lastParams(path);
        assertEquals("android", sent.get("os"));
        assertTrue(sent.get("deviceId").length() > 0);
        // The signature is recomputed over only uid and pub_timestamp, which pins down which
        // parameters enter it; os and deviceId are left out.
        Map<String, String> signed = new HashMap<>();
        signed.put("uid", sent.get("uid"));
        signed.put("pub_timestamp", sent.get("pub_timestamp"));
        assertEquals(SignUtils.signParams(signed), sent.get("pub_sign"));
    }

    @Test
    public void aTaggedRequestGoesOutWithoutParameters() {
        // Only the server is started and no screen is launched, so the call goes out without a
        // session.
        AppDriver.server();
        // blockingGet waits on the test thread for the response, so the server has recorded the
        // request before the assertion reads it.
        ServiceFactory.create(Unsigned.class).wechatUrl("1").blockingGet();
        assertEquals(new HashMap<String, String>(), AppDriver.server().lastParams("api/client/getWechatUrl"));
    }
}
