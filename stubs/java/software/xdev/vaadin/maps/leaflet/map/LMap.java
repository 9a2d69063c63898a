// Stand-in for software.xdev.vaadin.maps.leaflet.map.LMap (XDEV "Vaadin Maps Leaflet Flow" add-on),
// which no registry here serves. Written from the calls in MapView (addLayer, setView, fitBounds,
// and LMarker.addTo): the Leaflet map in the element of its MapContainer. Every call is kept and run
// on that element in the browser (this.leafletMap), at once when the element is attached, else
// when it is; create() makes the map there and runs the kept calls again in their order.
package software.xdev.vaadin.maps.leaflet.map;

import com.vaadin.flow.dom.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import software.xdev.vaadin.maps.leaflet.LJs;
import software.xdev.vaadin.maps.leaflet.basictypes.LLatLng;
import software.xdev.vaadin.maps.leaflet.basictypes.LLatLngBounds;
import software.xdev.vaadin.maps.leaflet.layer.raster.LTileLayer;

public class LMap implements Serializable {

    private final Element element;
    private final List<String> scripts = new ArrayList<>();
    private final List<Serializable[]> parameters = new ArrayList<>();

    public LMap(Element element) {
        this.element = element;
    }

    public void addLayer(LTileLayer layer) {
        List<Serializable> params = new ArrayList<>();
        run("this.leafletMap.addLayer(" + layer.js(params) + ")", params);
    }

    public void setView(LLatLng center, int zoom) {
        List<Serializable> params = new ArrayList<>();
        String js = "this.leafletMap.setView(" + center.js(params) + ", ";
        run(js + LJs.param(params, zoom) + ")", params);
    }

    public void fitBounds(LLatLngBounds bounds) {
        List<Serializable> params = new ArrayList<>();
        run("this.leafletMap.fitBounds(" + bounds.js(params) + ")", params);
    }

    /** Runs a script on the map's element (this.leafletMap is the map), now and after each attach. */
    public void run(String script, List<Serializable> params) {
        Serializable[] values = params.toArray(new Serializable[0]);
        scripts.add(script);
        parameters.add(values);
        if (element.getNode().isAttached()) {
            element.executeJs(script, values);
        }
    }

    /** Makes the map in the element, which follows the element's size, and runs the kept calls. */
    public void create() {
        element.executeJs("this.leafletMap = L.map(this);"
                + "new ResizeObserver(() => this.leafletMap.invalidateSize()).observe(this)");
        for (int i = 0; i < scripts.size(); i++) {
            element.executeJs(scripts.get(i), parameters.get(i));
        }
    }
}
