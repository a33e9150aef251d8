/*
 * Swipe-to-delete adapter for the car list, built on the swipe library's BaseSwipeAdapter.
 * generateView creates a row and sets up its SwipeLayout, and fillValues fills that row for a
 * given position. fillValues shows the brand image, model, color, licence, and a status label and
 * icon. When a delete listener is present, it also opens CarAuthActivity on a row tap and reports
 * the car's id on a delete tap. CarListActivity shares its carList with this adapter, so removals
 * made there appear after notifyDataSetChanged.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarInfo;
import com.zalvivio.cooperation.util.ImageUtil;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarListAdapter extends BaseSwipeAdapter {
    private Context mContext;

    private List<CarInfo> carList;

    public interface DelOnClickListener{
        void delOnClick(String carId);
    }

    private DelOnClickListener delOnClickListener;

    public CarListAdapter(Context context, List<CarInfo> carList, DelOnClickListener delOnClickListener){
        this.mContext=context;
        this.carList=carList;
        this.delOnClickListener=delOnClickListener;
    }


    /**
     * Returns the same id for every position; it tells the base adapter which child of each row is
     * the SwipeLayout.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.sample;
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        View v=LayoutInflater.from(mContext).inflate(R.layout.item_car_info_del, null);
        // Looked up through getSwipeLayoutResourceId so that the two always refer to the same
        // view.
        SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));

        //WithTag、Drag、Right值是按照布局文件升级滑出菜单
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // The menu child tagged "RIGHT" slides out from the right edge in PullOut mode.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewWithTag("RIGHT"));
        swipeLayout.addSwipeListener(new SimpleSwipeListener());
        return v;
    }

    @Override
    public void fillValues(int position, View view) {
        // The holder is rebuilt and every view is looked up again on each fill; the holder is not
        // stored on the view.
        ViewHolder holder = new ViewHolder();
        holder.carName=(TextView)view.findViewById(R.id.car_name);
        holder.carColor=(TextView)view.findViewById(R.id.car_color);
        holder.carLicense=(TextView)view.findViewById(R.id.car_license);
        holder.statusText=(TextView)view.findViewById(R.id.status_text);
        holder.carSrc=(ImageView)view.findViewById(R.id.car_src);
        holder.statusImage=(ImageView)view.findViewById(R.id.status_image);
        holder.deleteLayout=(RelativeLayout) view.findViewById(R.id.delete_layout);

        final CarInfo carInfo=carList.get(position);

        String url=carInfo.getCarBrandUrl();
        ImageLoader.getInstance().displayImage(url, holder.carSrc, ImageUtil.getCarOptions());

        String carModel=carInfo.getCarModel();
        if(carModel!=null){
            holder.carName.setText(carModel);
        }

        holder.carColor.setText(carInfo.getCarColor());
        holder.carLicense.setText(carInfo.getCarLicense());

        // 1 means success, 0 means under review, and any other value, including 3, is drawn as
        // failure.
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
        // Without a listener, this method attaches no tap handlers to the row.
        if(delOnClickListener!=null){
            view.findViewById(R.id.item_surface).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The status always goes in the bundle. Status 3 adds the CarInfo itself, and
                    // status 0 adds its reason text.
                    Bundle bundle=new Bundle();
                    bundle.putInt("status",status);
                    if(status==3){
                        bundle.putParcelable("carInfo", carInfo);
                    }else if(status==0){
                        bundle.putString("reason",carInfo.getReason());
                    }
                    CarAuthActivity.startActivity(mContext, bundle);
                }
            });
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports getCarBrandId, the same getter CarListActivity matches on when it
                    // removes the deleted car.
                    delOnClickListener.delOnClick(carInfo.getCarBrandId());
                }
            });
        }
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

    private class ViewHolder{
        TextView carName;
        TextView carColor;
        TextView carLicense;
        TextView statusText;
        RelativeLayout deleteLayout;
        ImageView carSrc;
        ImageView statusImage;
        SwipeLayout swipeLayout;
    }
}
