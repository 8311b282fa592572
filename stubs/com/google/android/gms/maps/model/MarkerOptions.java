// Stand-in for Google Maps' MarkerOptions (part of Google Play services, not served by any registry
// here): the description of a marker; nothing is drawn.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng position;
    private boolean draggable;
    private String snippet;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
