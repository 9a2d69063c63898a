// Stand-in for software.xdev.vaadin.maps.leaflet.basictypes.LLatLngBounds (XDEV "Vaadin Maps Leaflet
// Flow" add-on), which no registry here serves. Written from MapView (the box for fitBounds): the
// box spanned by two corners, made in the browser as L.latLngBounds(corner1, corner2).
package software.xdev.vaadin.maps.leaflet.basictypes;

import java.io.Serializable;
import java.util.List;

import software.xdev.vaadin.maps.leaflet.LJs;
import software.xdev.vaadin.maps.leaflet.registry.LComponentManagementRegistry;

public class LLatLngBounds implements LJs {

    private final LLatLng corner1;
    private final LLatLng corner2;

    public LLatLngBounds(LComponentManagementRegistry reg, LLatLng corner1, LLatLng corner2) {
        this.corner1 = corner1;
        this.corner2 = corner2;
    }

    @Override
    public String js(List<Serializable> params) {
        return "L.latLngBounds(" + corner1.js(params) + ", " + corner2.js(params) + ")";
    }
}
