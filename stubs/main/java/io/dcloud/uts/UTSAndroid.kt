// Stand-in for DCloud's uni-app x runtime (a host program no registry serves): its Android bridge.
package io.dcloud.uts

import android.content.Context

object UTSAndroid {
	private var appContext: Context? = null

	/** The host gives the application's context at start. */
	fun init(context: Context) {
		appContext = context
	}

	fun getAppContext(): Context? {
		return appContext
	}
}
