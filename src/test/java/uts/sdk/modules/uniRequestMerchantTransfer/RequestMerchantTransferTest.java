/*
 * Checks requestMerchantTransferByJs against WeChatApp. The installed version decides between
 * sending an openBusinessView request and failing, and the options become a URL-style query. Each
 * test starts with mchId and package set and the three callbacks recording "name errMsg" into
 * calls, so the order of the callbacks is asserted as well.
 */
package uts.sdk.modules.uniRequestMerchantTransfer;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.WeChatApp;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RequestMerchantTransferTest {
    /**
     * The errMsg expected on both fail and complete when WeChat is absent or its version is too
     * low.
     */
    private static final String TOO_OLD = "当前微信版本过低，请升级微信以使用该功能";

    private final List<String> calls = new ArrayList<>();
    private final RequestMerchantTransferOptionJSONObject options = new RequestMerchantTransferOptionJSONObject();

    @Before
    public void page() {
        // The application context is set before any call; Robolectric resets the environment for
        // each test, so no WeChat package is installed yet.
        UTSAndroid.INSTANCE.init(RuntimeEnvironment.getApplication());
        options.setMchId("1900000109");
        options.setPackage("pkg");
        options.setSuccess(record("success"));
        options.setFail(record("fail"));
        options.setComplete(record("complete"));
    }

    private UTSCallback record(String name) {
        return result -> calls.add(name + " " + ((RequestMerchantTransferGeneralCallbackResult) result).getErrMsg());
    }

    @Test
    public void opensTheTransferInWeChat() {
        WeChatApp wechat = WeChatApp.install(620889344);
        options.setAppId("wx1");
        options.setOpenId("o1");
        options.setSubAppId("wx2");
        options.setSubMchId("1900000110");
        IndexKt.requestMerchantTransferByJs(options);
        // Exactly one request. appId goes first, businessType is requestMerchantTransfer, and the
        // query lists the set fields in the order mchId, package, appId, openId, subAppId,
        // subMchId; success with "ok" comes before complete.
        assertEquals(1, wechat.businessViews.size());
        String[] request = wechat.businessViews.get(0);
        assertEquals("wx1", request[0]);
        assertEquals("requestMerchantTransfer", request[1]);
        assertEquals("mchId=1900000109&package=pkg&appId=wx1&openId=o1&subAppId=wx2&subMchId=1900000110", request[2]);
        assertEquals(List.of("success ok", "complete ok"), calls);
    }

    @Test
    public void asksForANewerWeChat() {
        // With no WeChat installed the call fails; version 620889343 fails the same way, and
        // WeChat receives no request.
        IndexKt.requestMerchantTransferByJs(options);
        assertEquals(List.of("fail " + TOO_OLD, "complete " + TOO_OLD), calls);
        calls.clear();
        WeChatApp older = WeChatApp.install(620889343);
        IndexKt.requestMerchantTransferByJs(options);
        assertEquals(List.of("fail " + TOO_OLD, "complete " + TOO_OLD), calls);
        assertEquals(0, older.businessViews.size());
    }

    @Test
    public void queryLeavesOutMissingFieldsAndEncodesValues() {
        WeChatApp wechat = WeChatApp.install(620889344);
        // appId and openId are unset, so the query holds only mchId and package; '=', '+' and '&'
        // are percent-encoded and the space becomes '+', as in form encoding.
        options.setPackage("a=b+c&d e");
        IndexKt.requestMerchantTransferByJs(options);
        assertEquals("mchId=1900000109&package=a%3Db%2Bc%26d+e", wechat.businessViews.get(0)[2]);
    }
}
