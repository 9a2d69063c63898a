// Part of the stand-in for the XDEV "Vaadin Maps Leaflet Flow" add-on in stubs/java
// (software.xdev.vaadin.maps.leaflet, loaded through MapContainer's @JsModule): makes Leaflet, from
// the npm package "leaflet", reachable as the global L for the scripts that stand-in runs on the
// map's element.
import * as L from 'leaflet/dist/leaflet-src.esm.js';

window.L = L;
