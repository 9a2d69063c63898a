// Stand-in for software.xdev.vaadin.maps.leaflet.basictypes.LIcon (XDEV "Vaadin Maps Leaflet Flow"
// add-on), which no registry here serves. Written from MapView (the marker image): made in the
// browser as L.icon(options).
package software.xdev.vaadin.maps.leaflet.basictypes;

import java.io.Serializable;
import java.util.List;

import software.xdev.vaadin.maps.leaflet.LJs;
import software.xdev.vaadin.maps.leaflet.registry.LComponentManagementRegistry;

public class LIcon implements LJs {

    private final LIconOptions options;

    public LIcon(LComponentManagementRegistry reg, LIconOptions options) {
        this.options = options;
    }

    @Override
    public String js(List<Serializable> params) {
        return "L.icon(" + options.js(params) + ")";
    }
}
