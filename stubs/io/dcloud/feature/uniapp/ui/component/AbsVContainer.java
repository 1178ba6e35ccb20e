// Stand-in for the uni-app host (DCloud's runtime), which is not served: the container a component sits in.
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
