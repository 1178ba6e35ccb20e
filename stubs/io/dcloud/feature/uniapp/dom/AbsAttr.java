// Stand-in for the uni-app host (DCloud's runtime), which is not served: a component's attrs from the page.
package io.dcloud.feature.uniapp.dom;

import java.util.HashMap;

public class AbsAttr extends HashMap<String, Object> {
}
