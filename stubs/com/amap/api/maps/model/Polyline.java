// Stand-in for AMap's map SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> owner;
    private final Runnable redraw;

    public Polyline(PolylineOptions options, List<Polyline> owner, Runnable redraw) {
        this.options = options;
        this.owner = owner;
        this.redraw = redraw;
    }

    public PolylineOptions getOptions() { return options; }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }
}
