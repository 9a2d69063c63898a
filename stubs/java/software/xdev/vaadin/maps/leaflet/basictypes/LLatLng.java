// Stand-in for software.xdev.vaadin.maps.leaflet.basictypes.LLatLng (XDEV "Vaadin Maps Leaflet Flow"
// add-on), which no registry here serves. Written from MapView: a geographic position, made in the
// browser as L.latLng(lat, lng).
package software.xdev.vaadin.maps.leaflet.basictypes;

import java.io.Serializable;
import java.util.List;

import software.xdev.vaadin.maps.leaflet.LJs;
import software.xdev.vaadin.maps.leaflet.registry.LComponentManagementRegistry;

public class LLatLng implements LJs {

    private final double lat;
    private final double lng;

    public LLatLng(LComponentManagementRegistry reg, double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public String js(List<Serializable> params) {
        return "L.latLng(" + LJs.param(params, lat) + ", " + LJs.param(params, lng) + ")";
    }
}
