/*
 * Adapter for the user's car list, where each row can be swiped to reveal a delete button. Rows
 * are recycled with a ViewHolder. Each bind fills in the brand image, model, color, licence, and a
 * review-status label and icon. When a delete listener was supplied, the bind also wires a
 * row-surface tap that opens CarAuthActivity with the car's status, plus a swipe listener that
 * closes any other open row. Tapping the delete area passes the car's id to the owner's
 * DelOnClickListener, which performs the actual removal.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarInfo;
import com.zalvivio.cooperation.util.ImageUtil;
import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarInfoDelAdapter extends BaseAdapter {
    private Context context;

    private List<CarInfo> carList;

    /**
     * Callback for the delete button. The adapter passes the value of getCarBrandId here.
     */
    public interface DelOnClickListener{
        void delOnClick(String carId);
    }

    private DelOnClickListener delOnClickListener;

    public CarInfoDelAdapter(Context context,List<CarInfo> carList,DelOnClickListener delOnClickListener){
        this.context=context;
        this.carList=carList;
        this.delOnClickListener=delOnClickListener;
    }


    @Override
    public int getCount() {
        return carList.size();
    }

    @Override
    public Object getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The last row that finished opening, shared by all rows so that one row's listener can close
     * another. It is null until the first row opens.
     */
    private SwipeLayout currentExpandedSwipeLayout;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_car_info_del,null);
            holder.carName=(TextView)convertView.findViewById(R.id.car_name);
            holder.carColor=(TextView)convertView.findViewById(R.id.car_color);
            holder.carLicense=(TextView)convertView.findViewById(R.id.car_license);
            holder.statusText=(TextView)convertView.findViewById(R.id.status_text);
            holder.carSrc=(ImageView)convertView.findViewById(R.id.car_src);
            holder.statusImage=(ImageView)convertView.findViewById(R.id.status_image);
            holder.deleteLayout=(RelativeLayout) convertView.findViewById(R.id.delete_layout);
            // SwipeLayout setup runs only when the row is first inflated, because the show mode
            // and drag edge stay with the recycled view.
            holder.swipeLayout=(SwipeLayout) convertView.findViewById(R.id.sample);

            //WithTag、Drag、Right值是按照布局文件升级滑出菜单
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // The hidden menu is the child tagged "RIGHT", and it is dragged out from the right
            // edge.
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewWithTag("RIGHT"));

            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }

        final CarInfo carInfo=carList.get(position);

        // ImageLoader loads the brand image into carSrc asynchronously, using the shared car
        // display options.
        String url=carInfo.getCarBrandUrl();
        ImageLoader.getInstance().displayImage(url,holder.carSrc,ImageUtil.getCarOptions());

        String carModel=carInfo.getCarModel();
        if(carModel!=null){
            holder.carName.setText(carModel);
        }

        holder.carColor.setText(carInfo.getCarColor());
        holder.carLicense.setText(carInfo.getCarLicense());

        // Status codes: 1 shows success, 0 shows under review, and any other value, including 3,
        // shows failure.
        final int status=carInfo.getStatus();
        if(status==1){
            holder.statusText.setText("审核成功");
            holder.statusText.setTextColor(Color.parseColor("#c9c9c9"));
            holder.statusImage.setImageResource(R.mipmap.car_status_success);
        }else if(status==0){
            holder.statusText.setText("审核中");
            holder.statusText.setTextColor(Color.parseColor("#83c9ff"));
            holder.statusImage.setImageResource(R.mipmap.car_status_ongoing);
        }else{
            holder.statusText.setText("审核失败");
            holder.statusText.setTextColor(Color.parseColor("#f33636"));
            holder.statusImage.setImageResource(R.mipmap.car_status_failure);
        }
        // Row taps, swipe tracking and deletion are wired only when a listener was given.
        if(delOnClickListener!=null){
            convertView.findViewById(R.id.item_surface).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bundle always carries the status. A status of 3 also carries the whole
                    // CarInfo as a Parcelable, and a status of 0 carries its reason text, for
                    // CarAuthActivity to read.
                    Bundle bundle=new Bundle();
                    bundle.putInt("status",status);
                    if(status==3){
                        bundle.putParcelable("carInfo", carInfo);
                    }else if(status==0){
                        bundle.putString("reason",carInfo.getReason());
                    }
                    CarAuthActivity.startActivity(context,bundle);
                }
            });
            // A recycled row still holds the listener from its previous binding, so that listener
            // is removed before a new one is added; otherwise listeners would pile up on the same
            // SwipeLayout.
            if(holder.swipeListener!=null){
                holder.swipeLayout.removeSwipeListener(holder.swipeListener);
            }
            holder.swipeListener=new SwipeLayout.SwipeListener() {
                @Override
                public void onClose(SwipeLayout swipeLayout) {
                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {

                }

                // Example: row A is open and the user starts swiping row B.
                // currentExpandedSwipeLayout is A, which differs from B, so A is closed. When B
                // finishes opening, onOpen makes B the current row.
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    // only one item stays swiped open at a time
                    if(currentExpandedSwipeLayout != null && currentExpandedSwipeLayout != layout){
                        currentExpandedSwipeLayout.close(true);
                    }
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Set only on a completed open, so a row that starts opening but snaps back
                    // never becomes current.
                    currentExpandedSwipeLayout = layout;
                }
            };
            holder.swipeLayout.addSwipeListener(holder.swipeListener);
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delOnClickListener.delOnClick(carInfo.getCarBrandId());
                }
            });
        }

        return convertView;
    }

    /**
     * swipeListener is kept in the holder so the next binding of the same view can find and remove
     * it.
     */
    private class ViewHolder{
        TextView carName;
        TextView carColor;
        TextView carLicense;
        TextView statusText;
        RelativeLayout deleteLayout;
        ImageView carSrc;
        ImageView statusImage;
        SwipeLayout swipeLayout;
        SwipeLayout.SwipeListener swipeListener;
    }
}
