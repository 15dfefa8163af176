/*
 * Stand-in for the AMap SDK's MarkerOptions: the position a new marker is put at.
 */
package com.amap.api.maps.model;

public class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
