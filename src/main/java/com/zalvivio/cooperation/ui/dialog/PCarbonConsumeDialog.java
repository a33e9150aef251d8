/*
 * Builds a dialog that shows a ride's carbon figures. The Builder collects a mileage value, an
 * optional driver, a record id and two click listeners. create derives two rounded numbers from
 * the mileage, shows the driver's plate, photo and name when a driver was set, and fixes the
 * window width. Once ticked, the like checkbox posts the record id to the like endpoint and stops
 * accepting taps. Button listeners receive the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and
 * dismissing is left to them.
 */
package com.zalvivio.cooperation.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.model.entity.Driver;
import com.zalvivio.cooperation.model.entity.Passenger;
import com.zalvivio.cooperation.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class PCarbonConsumeDialog extends Dialog {
    public PCarbonConsumeDialog(Context context) {
        super(context);
    }

    public PCarbonConsumeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class  Builder{
        private Context context;
        //碳值
        private double  carbonMileage ;

        private  Driver driver ;
        private Passenger passenger ;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Sent as carpoolRecordId when the like box is ticked. The listener reads this field at
         * tap time, not when create runs.
         */
        private String recordId;

        public  Builder (Context context){
            this.context = context;
        }
        /**
         * Left unset, the value stays 0 and both displayed figures read 0.0.
         */
        public Builder setCarbonMileage(double carbonMileage){
            this.carbonMileage = carbonMileage;
            return this;
        }

        public Builder setDriver(Driver driver){
            this.driver = driver;
            return this;
        }
        public Builder setPassenger(Passenger passenger){
            this.passenger = passenger;
            return this;
        }

        public Builder setRecordId(String recordId){
            this.recordId = recordId;
            return this;
        }
        //设置正向回调
        public Builder setPositiveButton(DialogInterface.OnClickListener listener){
            this.positiveButtonClickListener = listener;
            return this;
        }
        /**
         * 设置反向回调
         */

        public Builder setNegativeButton(DialogInterface.OnClickListener listener){
            this.negativeButtonClickListener = listener;
            return this;
        }


        public PCarbonConsumeDialog create (){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final PCarbonConsumeDialog dialog = new PCarbonConsumeDialog(context,R.style.Dialog);
            View layout = inflater.inflate(R.layout.p_carbon_consume_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if(positiveButtonClickListener!=null)
            {
                layout.findViewById(R.id.confirm_view).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        positiveButtonClickListener
                                .onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (negativeButtonClickListener!=null){
                layout.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            // Divides by 100, rounds to a whole number, then divides by 10 to keep one decimal.
            // For example, 123456 gives 1234.56, rounds to 1235 and shows 123.5.
            double  carbonValue  = Math.round((carbonMileage / 100)) / 10.00 ;
            TextView carbonReduce  = (TextView) layout.findViewById(R.id.carbon_reduce_value);
            // Multiplies carbonValue by 2.25, divides by 100, rounds to a whole number, then
            // divides by 100. For example, 123.5 gives 2.77875, rounds to 3 and shows 0.03, while
            // 12.3 gives 0.27675, rounds to 0 and shows 0.0.
            double  carbonReduceValue  = Math.round ((carbonValue * 2.25 / 100)) /  100.00 ;
            carbonReduce.setText(carbonReduceValue+"");
            ((TextView)layout.findViewById(R.id.carbon_value)).setText(carbonValue+"");
            // Without a driver, the title and driver views keep their layout contents and no
            // rotation starts.
            if (driver !=null){
                ((TextView)layout.findViewById(R.id.consume_title)).setText("您消费了");
                initInfo(layout,driver.getGender(),driver.getDrivingLicense(),driver.getPhotoUrl(),driver.getSurname());
            }
            //喜欢
            final CheckBox likeCheckBox  = (CheckBox) layout.findViewById(R.id.like_content);
            // Only a change to checked acts. Making the box unclickable afterwards stops taps from
            // unchecking and re-sending, so a tap sends at most one like.
            likeCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        commitLike(recordId);
                        likeCheckBox.setClickable(false);
                    }
                }
            });

            dialog.setContentView(layout);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // getDimension returns pixels as a float, and the cast drops the fraction before the
            // width is applied.
            lp.width = (int) context.getResources().getDimension(R.dimen.dp_240);
            dialogWindow.setAttributes(lp);
            return dialog;
        }

        /**
         * 初始化司机信息
         */
        private void  initInfo (View dialogContent,int gender,String licensePlate,String headerPath,String name){
            ((TextView)dialogContent.findViewById(R.id.car_license)).setText(licensePlate);
            // The image loader shows default_header while loading, on failure and for an empty
            // URL. It caches in memory and on disc and decodes as RGB_565.
            ImageView headIV = (ImageView) dialogContent.findViewById(R.id.role_src);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.default_header)
                    .showImageOnFail(R.mipmap.default_header)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageForEmptyUri(R.mipmap.default_header)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(headerPath,headIV,options);
            TextView nameTV = (TextView) dialogContent.findViewById(R.id.name_tv);
            // Gender 0 appends one honorific to the surname, and any other value appends the
            // other.
            if (gender==0){
                nameTV.setText(name+"先生");
            }else {
                nameTV.setText(name+"女士");
            }

            ImageView scanIndex = (ImageView) dialogContent.findViewById(R.id.scan_index);
            //加载动画
            Animation animation  = AnimationUtils.loadAnimation(context, R.anim.carbon_rotate);
            LinearInterpolator lir  = new LinearInterpolator();
            animation.setInterpolator(lir);
            // Fill-after keeps the image at the animation's final frame once it ends.
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            scanIndex.startAnimation(animation);

        }

        /**
         * Posts the record id as carpoolRecordId without blocking the dialog. The reply only
         * produces a toast.
         */
        private void  commitLike (String recordId){
            JSONObject json = new JSONObject();
            try {
                json.put("carpoolRecordId",recordId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.post(context,"https://api.carpool.example/carpool-server-api/record/like",json.toString(), new MyJsonHttpResponseHandler(context){
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                        // Code 0000 shows a fixed success toast, and any other code shows the
                        // server's msg text.
                        if(response.optString("code").equals("0000")){
                            ToastUtil.show(context,"点赞成功!");
                        }else{
                            ToastUtil.show(context,response.optString("msg"));
                        }
                }

                @Override
                public void onFailure(Throwable arg0, JSONObject arg1) {
                    // A failed request is left to the shared handler, and the checkbox stays
                    // checked and unclickable.
                    super.onFailure(arg0, arg1);
                }
            });
        }
    }
}
