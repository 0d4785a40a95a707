package uts.sdk.modules.uniRequestMerchantTransfer

import io.dcloud.uts.UTSObject

/**
 * 接口调用成功的回调函数
 */
typealias RequestMerchantTransferSuccessCallback = (result: RequestMerchantTransferGeneralCallbackResult) -> Unit

/**
 * 接口调用失败的回调函数
 */
typealias RequestMerchantTransferFailCallback = (result: RequestMerchantTransferGeneralCallbackResult) -> Unit

/**
 * 接口调用结束的回调函数
 */
typealias RequestMerchantTransferCompleteCallback = (result: RequestMerchantTransferGeneralCallbackResult) -> Unit

/**
 * 回调函数的结果
 */
open class RequestMerchantTransferGeneralCallbackResult (
	errMsg: String
) : UTSObject() {
	/**
	 * 结果信息
	 */
	var errMsg: String = errMsg;
}
