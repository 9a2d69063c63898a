// Stand-in for software.xdev.vaadin.maps.leaflet.registry.LComponentManagementRegistry (XDEV
// "Vaadin Maps Leaflet Flow" add-on), which no registry here serves. Written from MapView, which
// only makes one and hands it to every map object; the stand-in's objects run their calls through
// the map's own element (see MapContainer), so the registry carries nothing.
package software.xdev.vaadin.maps.leaflet.registry;

import java.io.Serializable;

public interface LComponentManagementRegistry extends Serializable {
}
