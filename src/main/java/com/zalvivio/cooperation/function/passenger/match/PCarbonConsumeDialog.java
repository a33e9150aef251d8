/*
 * Builds a dialog that summarises a trip's carbon figures and offers to share them. The Builder's
 * setters store values and return the builder for chaining. create inflates the layout, writes the
 * stored values into its text views, and wires the confirm and share areas. Values that are never
 * set keep their defaults, so an unset mileage or saving shows as zero, and an unset record id
 * reaches sharing as null.
 */
package com.zalvivio.cooperation.function.passenger.match;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.driver.match.model.Driver;
import com.zalvivio.cooperation.function.share.CPSharePlatform;
import com.zalvivio.cooperation.util.UnitUtil;

public class PCarbonConsumeDialog extends Dialog {

    public PCarbonConsumeDialog(Context context) {
        super(context);
    }

    public PCarbonConsumeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 转场碳耗弹窗
     */
    public static class Builder {

        private Context context;
        /**
         * Both mileage values are converted for display with UnitUtil.getKM, and only the actual
         * mileage gets a "公里" suffix.
         */
        private int spendCarbonMileage;
        private int actualCarbonMileage;
        /**
         * The two double values are shown through string concatenation with no rounding, so 2.0
         * displays as "2.0".
         */
        private double reduceEmission;
        private double saveGas;
        private Driver driver;
        private String recordId;

        private DialogInterface.OnClickListener negativeButtonClickListener,
                positiveButtonClickListener;


        public Builder(Context context) {
            this.context = context;

        }


        /**
         * Fills the main carbon value; actualCarbonMileage is set separately.
         */
        public Builder setCarbonMileage(int spendCarbonMileage) {
            this.spendCarbonMileage = spendCarbonMileage;
            return this;
        }

        public Builder setActualCarbonMileage(int actualCarbonMileage) {
            this.actualCarbonMileage = actualCarbonMileage;
            return this;
        }

        public Builder setReduceEmission(double reduceEmission) {
            this.reduceEmission = reduceEmission;
            return this;
        }

        public Builder setSaveGas(double saveGas) {
            this.saveGas = saveGas;
            return this;
        }

        public Builder setDriver(Driver driver) {
            this.driver = driver;
            return this;
        }

        /**
         * Identifies the record passed to the share request; it is read only when share is tapped.
         */
        public Builder setRecordId(String recordId) {
            this.recordId = recordId;
            return this;
        }

        /**
         * Set the positive button listener
         */

        public Builder setPositiveButton(
                DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(
                DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the builder's current values, so setter calls made
         * afterwards do not change a dialog already created. The dialog is returned without being
         * shown.
         */
        public PCarbonConsumeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final PCarbonConsumeDialog dialog = new PCarbonConsumeDialog(context,
                    R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_carbon_consume, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            layout.findViewById(R.id.confirm_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.carbon_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the share request starts, which passes type 2
                    // and the record id.
                    dialog.dismiss();
                    CPSharePlatform.getInstance(context).getShareInfo(2,recordId);
                }
            });

            // 设置内容
            ((TextView) layout.findViewById(R.id.carbon_value)).setText("" + UnitUtil.getKM(spendCarbonMileage));
            ((TextView) layout.findViewById(R.id.carbon_reduce_value)).setText("" + reduceEmission);
            ((TextView) layout.findViewById(R.id.gas_reduce_value)).setText("" + saveGas);
            ((TextView) layout.findViewById(R.id.actual_carbon)).setText(UnitUtil.getKM(actualCarbonMileage) + "公里");

            // Tapping outside the dialog also closes it, just as confirm does.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
