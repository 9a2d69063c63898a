// Stand-in for software.xdev.vaadin.maps.leaflet.MapContainer (XDEV "Vaadin Maps Leaflet Flow"
// add-on), which no registry here serves. Written from the calls in MapView: the component whose
// element holds the Leaflet map (npm package "leaflet", whose script makes itself the global L).
// On attach it makes the map in the browser and runs again the calls already made on its LMap; the
// first time, once the calls of the current request are queued, it hands the LMap to the given
// callback, so the callback's markers and bounds come after the code's own setView.
package software.xdev.vaadin.maps.leaflet;

import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.dependency.NpmPackage;
import com.vaadin.flow.component.html.Div;

import java.util.function.Consumer;

import software.xdev.vaadin.maps.leaflet.map.LMap;
import software.xdev.vaadin.maps.leaflet.registry.LComponentManagementRegistry;

@NpmPackage(value = "leaflet", version = "1.9.4")
@JsModule("leaflet/dist/leaflet-src.js")
@CssImport("leaflet/dist/leaflet.css")
public class MapContainer extends Div {

    private final LMap lMap;
    private boolean ready;

    public MapContainer(LComponentManagementRegistry reg, Consumer<LMap> onReady) {
        lMap = new LMap(getElement());
        addAttachListener(event -> {
            lMap.create();
            if (!ready) {
                ready = true;
                event.getUI().beforeClientResponse(this, context -> onReady.accept(lMap));
            }
        });
    }

    public LMap getlMap() {
        return lMap;
    }
}
