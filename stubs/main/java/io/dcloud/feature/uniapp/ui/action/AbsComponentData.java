// Stand-in for DCloud's uni-app runtime: the data of a component's tag on the page.
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
