// Stand-in for software.xdev.vaadin.maps.leaflet.basictypes.LPoint (XDEV "Vaadin Maps Leaflet Flow"
// add-on), which no registry here serves. Written from MapView (icon size and anchor in pixels):
// a pixel point, made in the browser as L.point(x, y).
package software.xdev.vaadin.maps.leaflet.basictypes;

import java.io.Serializable;
import java.util.List;

import software.xdev.vaadin.maps.leaflet.LJs;
import software.xdev.vaadin.maps.leaflet.registry.LComponentManagementRegistry;

public class LPoint implements LJs {

    private final int x;
    private final int y;

    public LPoint(LComponentManagementRegistry reg, int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String js(List<Serializable> params) {
        return "L.point(" + LJs.param(params, x) + ", " + LJs.param(params, y) + ")";
    }
}
