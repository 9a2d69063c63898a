// Part of the stand-in for the XDEV "Vaadin Maps Leaflet Flow" add-on (software.xdev.vaadin.maps.leaflet),
// which no registry here serves; this type is the stand-in's own. The map objects the code builds
// (points, positions, icons, layers) are drawn by the npm package "leaflet" in the browser: each
// object gives the JavaScript expression that makes it there, its values passed as parameters.
package software.xdev.vaadin.maps.leaflet;

import java.io.Serializable;
import java.util.List;

public interface LJs extends Serializable {

    /**
     * The JavaScript expression that makes this object with Leaflet (global L); the values it uses
     * are appended to params and named by their place there ($0, $1, ...), as executeJs takes them.
     */
    String js(List<Serializable> params);

    static String param(List<Serializable> params, Serializable value) {
        params.add(value);
        return "$" + (params.size() - 1);
    }
}
