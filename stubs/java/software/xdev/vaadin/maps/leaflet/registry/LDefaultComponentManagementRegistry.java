// Stand-in for software.xdev.vaadin.maps.leaflet.registry.LDefaultComponentManagementRegistry (XDEV
// "Vaadin Maps Leaflet Flow" add-on), which no registry here serves. Written from MapView, which
// makes it for the view and passes it on; see LComponentManagementRegistry.
package software.xdev.vaadin.maps.leaflet.registry;

import com.vaadin.flow.component.Component;

public class LDefaultComponentManagementRegistry implements LComponentManagementRegistry {

    public LDefaultComponentManagementRegistry(Component owner) {
    }
}
