// Stand-in for software.xdev.vaadin.maps.leaflet.layer.raster.LTileLayer (XDEV "Vaadin Maps Leaflet
// Flow" add-on), which no registry here serves. Written from MapView
// (LTileLayer.createDefaultForOpenStreetMapTileServer(reg), added to the map): a tile layer made in
// the browser as L.tileLayer(url, options). The tiles come from an outside server.
package software.xdev.vaadin.maps.leaflet.layer.raster;

import java.io.Serializable;
import java.util.List;

import software.xdev.vaadin.maps.leaflet.LJs;
import software.xdev.vaadin.maps.leaflet.registry.LComponentManagementRegistry;

public class LTileLayer implements LJs {

    private final String urlTemplate;
    private final int maxZoom;
    private final String attribution;

    private LTileLayer(String urlTemplate, int maxZoom, String attribution) {
        this.urlTemplate = urlTemplate;
        this.maxZoom = maxZoom;
        this.attribution = attribution;
    }

    /** The OpenStreetMap tile server, zoom 0 to 19, with the attribution its tiles require. */
    public static LTileLayer createDefaultForOpenStreetMapTileServer(LComponentManagementRegistry reg) {
        return new LTileLayer("https://tile.openstreetmap.org/{z}/{x}/{y}.png", 19,
                "&copy; <a href=\"https://www.openstreetmap.org/copyright\">OpenStreetMap</a> contributors");
    }

    @Override
    public String js(List<Serializable> params) {
        return "L.tileLayer(" + LJs.param(params, urlTemplate) + ", {maxZoom: " + LJs.param(params, maxZoom)
                + ", attribution: " + LJs.param(params, attribution) + "})";
    }
}
