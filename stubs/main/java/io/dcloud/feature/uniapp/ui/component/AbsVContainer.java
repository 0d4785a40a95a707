// Stand-in for DCloud's uni-app runtime: the container component a component is placed in.
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
