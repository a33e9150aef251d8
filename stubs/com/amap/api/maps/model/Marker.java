// Stand-in for AMap's map SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
// A marker kept by its map (in the map's list until removed); the map view draws it.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;
import java.util.function.Function;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private final Runnable redraw;
    private final Function<Marker, View> infoWindowMaker;
    private final String title;
    private final String snippet;
    private LatLng position;
    private boolean infoWindowShown;
    private View infoWindow;
    private float rotateAngle;

    /** infoWindowMaker asks the map's InfoWindowAdapter for the window (null: title and snippet). */
    public Marker(MarkerOptions options, List<Marker> owner, Runnable redraw, Function<Marker, View> infoWindowMaker) {
        this.options = options;
        this.owner = owner;
        this.redraw = redraw;
        this.infoWindowMaker = infoWindowMaker;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    /** The window's view, made once when it was shown; null for the plain title and snippet. */
    public View getInfoWindow() { return infoWindow; }
    public MarkerOptions getOptions() { return options; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public float getRotateAngle() { return rotateAngle; }

    /** A marker with neither title nor snippet has no window. */
    public void showInfoWindow() {
        if (title == null && snippet == null) {
            return;
        }
        infoWindow = infoWindowMaker.apply(this);
        infoWindowShown = true;
        redraw.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindow = null;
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
