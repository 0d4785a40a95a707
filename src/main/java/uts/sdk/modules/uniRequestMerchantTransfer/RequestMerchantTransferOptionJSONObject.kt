/*
 * JSON-shaped input for requestMerchantTransferByJs; mchId and package are lateinit, so reading
 * them unassigned throws, while the other fields default to null.
 */
package uts.sdk.modules.uniRequestMerchantTransfer

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class RequestMerchantTransferOptionJSONObject: UTSJSONObject() {
	lateinit var mchId: String;
	lateinit var `package`: String;
	var appId: String? = null;
	var openId: String? = null;
	var subAppId: String? = null;
	var subMchId: String? = null;
	var success: UTSCallback? = null
	var fail: UTSCallback? = null
	var complete: UTSCallback? = null
}
