/*
 * Tries out a skin packaged as a separate APK. Clicking use_theme loads
 * Downloads/plugins/SkinPlugin.apk through SkinPackageManager. On success, updateTheme recolours
 * the button and the divider text and replaces the home image, using that package's resources.
 * onResume reapplies the skin whenever SkinPackageManager already holds its resources, so the
 * screen keeps the skin when it returns to the front.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.theme;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.util.LogUtil;

import java.io.File;

public class ThemeDemoActivity extends BaseActivity {
    @BindView(R.id.home_page_image)
    ImageView homePageImage;
    @BindView(R.id.use_theme)
    Button useTheme;
    @BindView(R.id.use_after)
    TextView useAfter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ThemeDemoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_demo);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.use_theme)
    public void OnClick(View view){
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "plugins");
        File skin = new File(dir,"SkinPlugin.apk");

        // Nothing happens if the APK is missing; the start and failure callbacks only log.
        if (skin.exists()){
            SkinPackageManager.getInstance(this).loadSkinAsync(skin.getAbsolutePath(), new SkinPackageManager.loadSkinCallBack() {
                @Override
                public void startloadSkin() {
                    Log.d("SkinDemo","startloadSkin");
                }

                @Override
                public void loadSkinSuccess() {
                    Log.d("SkinDemo","loadSkinSuccess");
                    updateTheme();
                }

                @Override
                public void loadSkinFail() {
                    Log.d("SkinDemo","loadSkinFail");
                }
            });
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        if ( SkinPackageManager.getInstance(this).mResources != null)
        {
            updateTheme();

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured sizes are known only after layout, so they are logged once the window gains
        // focus.
        LogUtil.e("---",homePageImage.getMeasuredWidth()+","+homePageImage.getMeasuredHeight());
    }

    /**
     * Looks up resources by name in the com.skin.plugin package and skips all of it when useTheme
     * is not bound. Any exception, such as a missing name or a null mResources, is printed, and
     * the updates after it are skipped.
     */
    public void updateTheme() {
        if (useTheme != null) {
            try {
                Resources mResource = SkinPackageManager.getInstance(this).mResources;
                Log.d("SkinDemo","start and mResource is null-->"+ (mResource == null));
                int id1 = mResource.getIdentifier("sideName","color","com.skin.plugin");

                this.useTheme.setBackgroundColor(mResource.getColor(id1));
                id1 = mResource.getIdentifier("splitLine","color","com.skin.plugin");
                this.useAfter.setBackgroundColor(mResource.getColor(id1));
               this.homePageImage.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("home_page_bg","mipmap","com.skin.plugin")));

            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }
}
