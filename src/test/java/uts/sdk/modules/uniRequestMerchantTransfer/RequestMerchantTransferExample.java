/*
 * Calls requestMerchantTransferByJs once with no WeChat and once after installing WeChatApp,
 * printing each callback's errMsg and every openBusinessView request that WeChat received.
 */
package uts.sdk.modules.uniRequestMerchantTransfer;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WeChatApp;

/** A page's uni.requestMerchantTransfer call, as the uni-app x runtime hands it on: mvn -q test -Dtest=RequestMerchantTransferExample */
@RunWith(RobolectricTestRunner.class)
public class RequestMerchantTransferExample {

    @Test
    public void page() {
        // The application context is given to UTSAndroid before any call, as
        // RequestMerchantTransferTest also does.
        UTSAndroid.INSTANCE.init(RuntimeEnvironment.getApplication());
        RequestMerchantTransferOptionJSONObject options = new RequestMerchantTransferOptionJSONObject();
        options.setMchId("1900000109");
        options.setPackage("affffddafdfafddffda==");
        options.setAppId("wxd678efh567hg6787");
        options.setOpenId("o-MYE42l80oelYMDE34nYD456Xoy");
        options.setSuccess(print("success"));
        options.setFail(print("fail"));
        options.setComplete(print("complete"));

        System.out.println("without WeChat");
        // With no WeChat package, fail and then complete get the version message that
        // RequestMerchantTransferTest asserts.
        IndexKt.requestMerchantTransferByJs(options);
        System.out.println("with WeChat 620889344");
        // RequestMerchantTransferTest sees this version succeed, while 620889343 fails.
        WeChatApp wechat = WeChatApp.install(620889344);
        IndexKt.requestMerchantTransferByJs(options);
        // Each request holds the selection args listed on WeChatApp's field, with appId,
        // businessType and query first.
        for (String[] request : wechat.businessViews) {
            System.out.println("  WeChat received appId=" + request[0] + " businessType=" + request[1] + " query=" + request[2]);
        }
    }

    /**
     * Casts the result to the callback result type and prints its errMsg.
     */
    private static UTSCallback print(String name) {
        return result -> System.out.println("  " + name + ": " + ((RequestMerchantTransferGeneralCallbackResult) result).getErrMsg());
    }
}
