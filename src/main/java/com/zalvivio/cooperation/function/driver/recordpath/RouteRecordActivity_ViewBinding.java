/*
 * ButterKnife view binding for RouteRecordActivity. The constructor looks up each required view in
 * source, stores it in the activity's fields, and attaches debounced click listeners to
 * title_layout and cancel_layout that call the activity's onClick. unbind clears the fields and
 * those listeners, and may be called once.
 */
package com.zalvivio.cooperation.function.driver.recordpath;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.zalvivio.cooperation.R;

public class RouteRecordActivity_ViewBinding<T extends RouteRecordActivity> implements Unbinder {
	protected T target;

	/**
	 * Kept so that unbind can remove their click listeners.
	 */
	private View titleLayoutView;
	private View cancelLayoutView;

	@UiThread
	public RouteRecordActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'",
				MapView.class);
		target.recordTitle = Utils.findRequiredViewAsType(source, R.id.record_title, "field 'recordTitle'",
				TextView.class);
		target.recordPathImage = Utils.findRequiredViewAsType(source, R.id.record_path_image, "field 'recordPathImage'",
				ImageView.class);
		// title_layout is both the titleView field and a click target, so it is looked up once.
		View view = Utils.findRequiredView(source, R.id.title_layout, "field 'titleView' and method 'onClick'");
		target.titleView = view;
		titleLayoutView = view;
		// DebouncingOnClickListener ignores a click that arrives just after another one, so a
		// double tap does not open two dialogs.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		target.endNameText = Utils.findRequiredViewAsType(source, R.id.end_name, "field 'endNameText'", TextView.class);
		target.operateLayout = Utils.findRequiredViewAsType(source, R.id.operate_layout, "field 'operateLayout'",
				LinearLayout.class);
		target.rotationImage = Utils.findRequiredViewAsType(source, R.id.rotation_image, "field 'rotationImage'",
				ImageView.class);
		target.moveView1 = Utils.findRequiredView(source, R.id.move_line1, "field 'moveView1'");
		target.moveView2 = Utils.findRequiredView(source, R.id.move_line2, "field 'moveView2'");
		target.gpsImage = Utils.findRequiredViewAsType(source, R.id.gps_image, "field 'gpsImage'", ImageView.class);
		// cancel_layout only gets a click listener and has no field in the activity.
		view = Utils.findRequiredView(source, R.id.cancel_layout, "method 'onClick'");
		cancelLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second call throws, because target is set to null at the end of the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mapView = null;
		target.recordTitle = null;
		target.recordPathImage = null;
		target.titleView = null;
		target.endNameText = null;
		target.operateLayout = null;
		target.rotationImage = null;
		target.moveView1 = null;
		target.moveView2 = null;
		target.gpsImage = null;

		// Removing the listeners means the views no longer hold a reference to the activity.
		titleLayoutView.setOnClickListener(null);
		titleLayoutView = null;
		cancelLayoutView.setOnClickListener(null);
		cancelLayoutView = null;

		this.target = null;
	}
}
