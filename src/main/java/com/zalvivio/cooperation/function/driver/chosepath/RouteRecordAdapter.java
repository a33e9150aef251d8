/*
 * Adapts a route list for a swipe-to-delete ListView, reading the list it is given directly so
 * that the owner's changes show after notifyDataSetChanged. generateView inflates each row and
 * attaches a right-edge pull-out drawer. fillValues then binds the row to one route, showing the
 * route's tag as its title and sending taps on the surface and on the delete area to the two
 * listener interfaces.
 */
package com.zalvivio.cooperation.function.driver.chosepath;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.driver.chosepath.model.Paths;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

public class RouteRecordAdapter extends BaseSwipeAdapter {

    private Context context;
    private List<Paths.Path> routes = null;
    private SwipeLayout currentExpandedSwipeLayout;
    private DelOnClickListener delOnClickListener;
    private ItemOnClickListener itemOnClickListener;

    /**
     * fillValues checks this listener when binding, so rows bound before it is set get no surface
     * click handler until they are bound again.
     */
    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public RouteRecordAdapter(Context context, List<Paths.Path> routes, DelOnClickListener delOnClickListener) {
        this.context = context;
        this.routes = routes;
        this.delOnClickListener = delOnClickListener;

    }

    @Override
    public int getCount() {
        return routes.size();
    }

    /**
     * Returns the position itself, not the route; callers that need the route read the list they
     * passed in.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.sample;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // The drawer is the view tagged "RIGHT" inside the R.id.sample swipe layout; PullOut mode
        // slides it in beside the surface as the row is dragged.
        View view = LayoutInflater.from(context).inflate(R.layout.item_route_record, null);
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewWithTag("RIGHT"));
        swipeLayout.addSwipeListener(new SimpleSwipeListener());
        return view;
    }

    @Override
    public void fillValues(final int position, View convertView) {

        ViewHolder viewHolderOne = new ViewHolder();
        viewHolderOne.pathTitle = (TextView) convertView.findViewById(R.id.path_title);
        viewHolderOne.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);

        convertView.setTag(viewHolderOne);
        // position and pathInfo are captured at each bind, so a recycled row's click handlers are
        // replaced with the new route's when it is bound again.
        final Paths.Path pathInfo = routes.get(position);
        viewHolderOne.pathTitle.setText(pathInfo.getTag());

        if (itemOnClickListener != null) {
            convertView.findViewById(R.id.item_surface).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClickListener.OnClick(position);
                }
            });
        }

        if (delOnClickListener != null) {
            viewHolderOne.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the route id rather than the position, so the owner can find the
                    // route even after the list has shifted.
                    delOnClickListener.DelOnClick(pathInfo.getId());
                }
            });
        }
    }

    private class ViewHolder {
        TextView pathTitle;
        SwipeLayout swipeLayout;
        RelativeLayout deleteLayout;
    }

    public interface DelOnClickListener {
        void DelOnClick(String deletePath);
    }

    public interface ItemOnClickListener {
        void OnClick(int position);
    }
}
