/*
 * Shows the positions of clockings as markers on a Leaflet map with OpenStreetMap tiles. It can
 * show all clockings of one person for a month or a single clocking. Each showMap creates a
 * registry and a MapContainer. The container's callback adds one marker for each clocking that has
 * both coordinates non-zero, tracks the lowest and highest latitude and longitude, and fits the
 * map to that box. Outside the callback, the tile layer and a default world view are set on the
 * map. Each call adds another container to this layout.
 */
package com.dalvilor.smarttime.views;

import com.dalvilor.smarttime.data.entity.Clkremark;
import com.dalvilor.smarttime.data.entity.Clockings;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.views.tools.CDate;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.auth.AnonymousAllowed;

import java.util.List;

import software.xdev.vaadin.maps.leaflet.MapContainer;
import software.xdev.vaadin.maps.leaflet.basictypes.LIcon;
import software.xdev.vaadin.maps.leaflet.basictypes.LIconOptions;
import software.xdev.vaadin.maps.leaflet.basictypes.LLatLng;
import software.xdev.vaadin.maps.leaflet.basictypes.LLatLngBounds;
import software.xdev.vaadin.maps.leaflet.basictypes.LPoint;
import software.xdev.vaadin.maps.leaflet.layer.raster.LTileLayer;
import software.xdev.vaadin.maps.leaflet.layer.ui.LMarker;
import software.xdev.vaadin.maps.leaflet.map.LMap;
import software.xdev.vaadin.maps.leaflet.registry.LComponentManagementRegistry;
import software.xdev.vaadin.maps.leaflet.registry.LDefaultComponentManagementRegistry;

@AnonymousAllowed
public class MapView extends VerticalLayout {

	/**
	 * Supplies the clockings for each day and the remark texts shown in the marker popups.
	 */
	CrmService service;
	private AuthenticatedUser authenticatedUser;

	public MapView(CrmService service, AuthenticatedUser authenticatedUser) {
		this.service = service;
		this.authenticatedUser = authenticatedUser;
		setSizeFull();
	}

	public void showMap(Long persid, int year, int month) {

		// Every Leaflet object below is created through this registry, which is tied to this view.
		final LComponentManagementRegistry reg = new LDefaultComponentManagementRegistry(this);

		final MapContainer mapContainer = new MapContainer(reg, lMap -> {

			List<Clockings> lclockings;
			// -1000 means "no value yet"; real latitudes and longitudes never reach it, so it
			// cannot clash with a real coordinate.
			double lowestLong = -1000;
			double highestLong = -1000;
			double lowestLat = -1000;
			double highestLat = -1000;

			// Marker icon image

			String url = "https://files.example/v9/geopos256r.png";

			int maxDaysPerMonth = CDate.getDaysofMonth(month, year);
			// Makes one service query per day, for days 1 to maxDaysPerMonth; a null result skips
			// that day.
			for (int i = 0; i < maxDaysPerMonth; i++) {
				// Each part is zero-padded, so month 3 and day 7 become 03 and 07 after the
				// four-digit year, giving an eight-digit yyyyMMdd key.
				String date = String.format("%04d%02d%02d", year, month, i + 1);
				lclockings = service.getClockings(persid, date, "<na>", "<na>", "");
				if (lclockings != null) {
					for (Clockings clocking : lclockings) {
						// A zero in either coordinate counts as no position; for example, lat 0
						// with long 8 is skipped and does not affect the bounds.
						if (clocking.getLong() != 0 & clocking.getLat() != 0) {
							String remarkstring = "";
							// A remark is looked up only when a GeoTextID is present. Its text is
							// HTML-escaped because it is pasted into the popup markup.
							if (!clocking.getGeoTextID().isEmpty()) {
								Clkremark remark = service.getClkRemark(clocking.getGeoTextID());
								remarkstring = escapeHtml(remark.getRemark()) + "\n\n";
							}
							// The sentinel check lets the first position set all four extremes.
							// For example, long 8.5 sets both lowest and highest to 8.5, and a
							// later 7.9 lowers only lowestLong.
							if (lowestLong == -1000 | lowestLong > clocking.getLong()) {
								lowestLong = clocking.getLong();
							}
							if (highestLong == -1000 | highestLong < clocking.getLong()) {
								highestLong = clocking.getLong();
							}
							if (lowestLat == -1000 | lowestLat > clocking.getLat()) {
								lowestLat = clocking.getLat();
							}
							if (highestLat == -1000 | highestLat < clocking.getLat()) {
								highestLat = clocking.getLat();
							}
							// The 48x48 size with anchor 48,48 places the icon's bottom-right
							// corner on the position, since Leaflet measures the anchor from the
							// icon's top-left.
							final LPoint lp = new LPoint(reg, 48, 48);
							final LPoint la = new LPoint(reg, 48, 48);
							final LIconOptions io = new LIconOptions();
							io.setIconSize(lp);
							io.setIconAnchor(la);
							io.setIconUrl(url);

							final LIcon icon = new LIcon(reg, io);

							// The popup and the tooltip get identical HTML: the optional bold
							// remark, then the date and time in small text.
							new LMarker(reg, new LLatLng(reg, clocking.getLat(), clocking.getLong()))
									// Bind text to the marker
									.bindPopup("<div style='min-width:150px'><b>" + remarkstring + "</b>" + "<br>" + "<small>" + clocking.getReadableDate() + " - " + clocking.getReadableTime() + "</small></div>")
									.bindTooltip("<div style='min-width:150px'><b>" + remarkstring + "</b>" + "<br>" + "<small>" + clocking.getReadableDate() + " - " + clocking.getReadableTime() + "</small></div>")
									.setIcon(icon)
									.addTo(lMap);
						}
					}
				}
			}

			// When a position was collected, the view is fitted to the box spanned by the extremes.
			if (lowestLat != -1000) {
				// The south-west corner comes from the lowest values and the north-east corner
				// from the highest; a single position gives a box of zero size.
				final LLatLngBounds bounds = new LLatLngBounds(reg, new LLatLng(reg, lowestLat, lowestLong), new LLatLng(reg, highestLat, highestLong));
				lMap.fitBounds(bounds);
			}
		});
		mapContainer.setSizeFull();
		add(mapContainer);

		// Here the map is configured.
		final LMap map = mapContainer.getlMap();
		// Adds tiles from the library's default OpenStreetMap tile server.
		map.addLayer(LTileLayer.createDefaultForOpenStreetMapTileServer(reg));

		// Sets a world view at zoom 1 centered on 0,0; it stays in place when no clocking had a
		// position, because fitBounds then never runs.
		map.setView(new LLatLng(reg, 0, 0), 1);
	}

	/**
	 * Builds the same kind of map with only the given clocking, using the same zero-coordinate
	 * rule and the same marker markup.
	 */
	public void showMap(Clockings clocking) {

		final LComponentManagementRegistry reg = new LDefaultComponentManagementRegistry(this);

		final MapContainer mapContainer = new MapContainer(reg, lMap -> {

			double lowestLong = -1000;
			double highestLong = -1000;
			double lowestLat = -1000;
			double highestLat = -1000;

			// Marker icon image

			String url = "https://files.example/v9/geopos256r.png";

			if (clocking.getLong() != 0 & clocking.getLat() != 0) {
				String remarkstring = "";
				if (!clocking.getGeoTextID().isEmpty()) {
					Clkremark remark = service.getClkRemark(clocking.getGeoTextID());
					remarkstring = escapeHtml(remark.getRemark()) + "\n\n";
				}
				if (lowestLong == -1000 | lowestLong > clocking.getLong()) {
					lowestLong = clocking.getLong();
				}
				if (highestLong == -1000 | highestLong < clocking.getLong()) {
					highestLong = clocking.getLong();
				}
				if (lowestLat == -1000 | lowestLat > clocking.getLat()) {
					lowestLat = clocking.getLat();
				}
				if (highestLat == -1000 | highestLat < clocking.getLat()) {
					highestLat = clocking.getLat();
				}
				final LPoint lp = new LPoint(reg, 48, 48);
				final LPoint la = new LPoint(reg, 48, 48);
				final LIconOptions io = new LIconOptions();
				io.setIconSize(lp);
				io.setIconAnchor(la);
				io.setIconUrl(url);

				final LIcon icon = new LIcon(reg, io);

				new LMarker(reg, new LLatLng(reg, clocking.getLat(), clocking.getLong()))
						// Bind text to the marker
						.bindPopup("<div style='min-width:150px'><b>" + remarkstring + "</b>" + "<br>" + "<small>" + clocking.getReadableDate() + " - " + clocking.getReadableTime() + "</small></div>")
						.bindTooltip("<div style='min-width:150px'><b>" + remarkstring + "</b>" + "<br>" + "<small>" + clocking.getReadableDate() + " - " + clocking.getReadableTime() + "</small></div>")
						.setIcon(icon)
						.addTo(lMap);
			}

			// With one position the lowest and highest values are equal, so the bounds collapse to
			// that single point.
			if (lowestLat != -1000) {
				final LLatLngBounds bounds = new LLatLngBounds(reg, new LLatLng(reg, lowestLat, lowestLong), new LLatLng(reg, highestLat, highestLong));
				lMap.fitBounds(bounds);
			}
		});
		mapContainer.setSizeFull();
		add(mapContainer);

		// Here the map is configured.
		final LMap map = mapContainer.getlMap();
		map.addLayer(LTileLayer.createDefaultForOpenStreetMapTileServer(reg));

		map.setView(new LLatLng(reg, 0, 0), 1);
	}

	/**
	 * & is replaced first so the entities added afterwards are not escaped twice; "a<b" becomes
	 * "a&lt;b". A null text becomes "null".
	 */
	private static String escapeHtml(String text) {
		return String.valueOf(text)
				.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
