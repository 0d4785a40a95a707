// Stand-in for DCloud's uni-app runtime (a host program no registry serves):
// the page instance that the runtime creates for a page and hands to its components.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Receives the events the page's components fire; the host overrides it to read them. */
    public void fireEvent(String type, Map<String, Object> params) {
    }
}
