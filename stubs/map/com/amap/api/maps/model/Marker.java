/*
 * Stand-in for the AMap SDK's Marker: a point on the map, with whether its info window is shown.
 */
package com.amap.api.maps.model;

public class Marker {
    private final LatLng position;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
