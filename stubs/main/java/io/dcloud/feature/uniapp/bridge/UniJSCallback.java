// Stand-in for DCloud's uni-app runtime: the page's JavaScript callback handed to a component method.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
