/*
 * Typed arguments for requestMerchantTransfer, held as mutable properties copied from the
 * constructor. mchId and package are required. The four optional ids are added to the query only
 * when non-null. The callbacks receive a general result carrying errMsg.
 */
package uts.sdk.modules.uniRequestMerchantTransfer

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * requestMerchantTransfer 的参数
 */
open class RequestMerchantTransferOption (
	mchId: String,
	`package`: String,
	appId: String? = null,
	openId: String? = null,
	subAppId: String? = null,
	subMchId: String? = null,
	success: RequestMerchantTransferSuccessCallback? = null,
	fail: RequestMerchantTransferFailCallback? = null,
	complete: RequestMerchantTransferCompleteCallback? = null
) : UTSObject() {
	/**
	 * Merchant number, always URL-encoded and placed first in the query.
	 */
	@JsonNotNull
	var mchId: String = mchId;

	/**
	 * 包信息
	 */
	@JsonNotNull
	var `package`: String = `package`;

	/**
	 * AppId，同时用于创建微信 API 实例
	 */
	var appId: String? = appId;

	/**
	 * 用户的 OpenId
	 */
	var openId: String? = openId;

	/**
	 * 子商户 AppId
	 */
	var subAppId: String? = subAppId;

	/**
	 * 子商户号
	 */
	var subMchId: String? = subMchId;

	/**
	 * 接口调用成功的回调函数
	 */
	var success: RequestMerchantTransferSuccessCallback? = success;

	/**
	 * 接口调用失败的回调函数
	 */
	var fail: RequestMerchantTransferFailCallback? = fail;

	/**
	 * 接口调用结束的回调函数
	 */
	var complete: RequestMerchantTransferCompleteCallback? = complete;
}
