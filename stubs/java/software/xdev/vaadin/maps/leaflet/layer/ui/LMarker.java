// Stand-in for software.xdev.vaadin.maps.leaflet.layer.ui.LMarker (XDEV "Vaadin Maps Leaflet Flow"
// add-on), which no registry here serves. Written from MapView
// (new LMarker(reg, latLng).bindPopup(html).bindTooltip(html).setIcon(icon).addTo(map)): a marker
// made in the browser as L.marker(latLng); the calls before addTo are chained onto it in their
// order, and addTo puts it, with them, on the map.
package software.xdev.vaadin.maps.leaflet.layer.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import software.xdev.vaadin.maps.leaflet.LJs;
import software.xdev.vaadin.maps.leaflet.basictypes.LIcon;
import software.xdev.vaadin.maps.leaflet.basictypes.LLatLng;
import software.xdev.vaadin.maps.leaflet.map.LMap;
import software.xdev.vaadin.maps.leaflet.registry.LComponentManagementRegistry;

public class LMarker implements Serializable {

    private final List<Serializable> params = new ArrayList<>();
    private final StringBuilder js = new StringBuilder();

    public LMarker(LComponentManagementRegistry reg, LLatLng latLng) {
        js.append("L.marker(").append(latLng.js(params)).append(")");
    }

    public LMarker bindPopup(String content) {
        js.append(".bindPopup(").append(LJs.param(params, content)).append(")");
        return this;
    }

    public LMarker bindTooltip(String content) {
        js.append(".bindTooltip(").append(LJs.param(params, content)).append(")");
        return this;
    }

    public LMarker setIcon(LIcon icon) {
        js.append(".setIcon(").append(icon.js(params)).append(")");
        return this;
    }

    public LMarker addTo(LMap map) {
        map.run(js + ".addTo(this.leafletMap)", params);
        return this;
    }
}
