/*
 * Opens WeChat's business view of type "requestMerchantTransfer" with a query built from the
 * option, then reports through the option's callbacks. requestMerchantTransferByJs wraps a JSON
 * options object into a typed option and forwards its callbacks. The API instance is created with
 * option.appId. If the installed WeChat reports support below Build.OPEN_BUSINESS_VIEW_SDK_INT,
 * nothing is sent, and fail and then complete get a fixed message. Otherwise sendReq's boolean
 * picks success or fail, each followed by complete.
 */
package uts.sdk.modules.uniRequestMerchantTransfer

import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console
import io.dcloud.uts.substring
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

val requestMerchantTransfer = fun(option : RequestMerchantTransferOption) {
	val appId = option.appId;
	val api = WXAPIFactory.createWXAPI(UTSAndroid.getAppContext(), appId, false);
	// 微信支持该功能的最低 API 版本
	if(api.getWXAppSupportAPI() >= Build.OPEN_BUSINESS_VIEW_SDK_INT){
		val req = WXOpenBusinessView.Req();
		req.businessType = "requestMerchantTransfer";
		// Every pair ends with "&", so the cut below always drops exactly one character: mchId=1,
		// package=p gives "mchId=1&package=p&", which becomes "mchId=1&package=p".
		var query = "mchId=" + encodeParams(option.mchId) + "&";
		query += "package=" + encodeParams(option.`package`) + "&";
		// Null optional fields are left out of the query entirely rather than sent empty.
		query += option.appId?.let { "appId=" + encodeParams(it) + "&" } ?: "";
		query += option.openId?.let { "openId=" + encodeParams(it) + "&" } ?: "";
		query += option.subAppId?.let { "subAppId=" + encodeParams(it) + "&" } ?: "";
		query += option.subMchId?.let { "subMchId=" + encodeParams(it) + "&" } ?: "";
		// 去掉末尾多余的 "&"
		query = query.substring(0, query.length - 1);
		req.query = query;
		console.log(req.query);
		val sendReq = api.sendReq(req);
		// The result reflects only sendReq's return value, so it says nothing about what happens
		// in WeChat afterwards.
		val result = RequestMerchantTransferGeneralCallbackResult(errMsg = if(sendReq) "ok" else "fail" );
		if(sendReq){
			option.success?.invoke(result);
			option.complete?.invoke(result);
		}
		else{
			option.fail?.invoke(result);
			option.complete?.invoke(result);
		}
	}
	else{
		val result = RequestMerchantTransferGeneralCallbackResult("\u5f53\u524d\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e\uff0c\u8bf7\u5347\u7ea7\u5fae\u4fe1\u4ee5\u4f7f\u7528\u8be5\u529f\u80fd");
		option.fail?.invoke(result);
		option.complete?.invoke(result);
	}
}

fun encodeParams(params : String) : String {
	// Uses form-style UTF-8 encoding, so "a b&c" becomes "a+b%26c".
	return URLEncoder.encode(params, StandardCharsets.UTF_8.toString());
}

fun requestMerchantTransferByJs(options: RequestMerchantTransferOptionJSONObject) {
	// Each JS callback is wrapped in a lambda, so a missing one is checked at call time and is
	// then skipped.
	requestMerchantTransfer(
		RequestMerchantTransferOption(
			options.mchId,
			options.`package`,
			options.appId,
			options.openId,
			options.subAppId,
			options.subMchId,
			{ res -> options.success?.invoke(res) },
			{ res -> options.fail?.invoke(res) },
			{ res -> options.complete?.invoke(res) },
		)
	)
}
