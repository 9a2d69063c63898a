// Stand-in for software.xdev.vaadin.maps.leaflet.basictypes.LIconOptions (XDEV "Vaadin Maps Leaflet
// Flow" add-on), which no registry here serves. Written from MapView (size, anchor and image of the
// marker icon): the options object handed to L.icon, holding only the options that were set.
package software.xdev.vaadin.maps.leaflet.basictypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import software.xdev.vaadin.maps.leaflet.LJs;

public class LIconOptions implements LJs {

    private LPoint iconSize;
    private LPoint iconAnchor;
    private String iconUrl;

    public void setIconSize(LPoint iconSize) {
        this.iconSize = iconSize;
    }

    public void setIconAnchor(LPoint iconAnchor) {
        this.iconAnchor = iconAnchor;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String js(List<Serializable> params) {
        List<String> entries = new ArrayList<>();
        if (iconSize != null) {
            entries.add("iconSize: " + iconSize.js(params));
        }
        if (iconAnchor != null) {
            entries.add("iconAnchor: " + iconAnchor.js(params));
        }
        if (iconUrl != null) {
            entries.add("iconUrl: " + LJs.param(params, iconUrl));
        }
        return "{" + String.join(", ", entries) + "}";
    }
}
