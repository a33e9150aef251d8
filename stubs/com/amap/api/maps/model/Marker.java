// Stand-in for AMap's map SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
// A marker kept by its map (in the map's list until removed); the map view draws it.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private final Runnable redraw;
    private LatLng position;
    private boolean infoWindowShown;
    private float rotateAngle;

    public Marker(MarkerOptions options, List<Marker> owner, Runnable redraw) {
        this.options = options;
        this.owner = owner;
        this.redraw = redraw;
        this.position = options.position;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return options.title; }
    public String getSnippet() { return options.snippet; }
    public MarkerOptions getOptions() { return options; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public float getRotateAngle() { return rotateAngle; }

    public void showInfoWindow() {
        infoWindowShown = true;
        redraw.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        redraw.run();
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }

    public void setDraggable(boolean draggable) {
        options.draggable = draggable;
    }

    public void setRotateAngle(float angle) {
        rotateAngle = angle;
        redraw.run();
    }
}
