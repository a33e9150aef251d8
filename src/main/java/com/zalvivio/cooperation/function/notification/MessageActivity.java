/*
 * Hosts the notification screen, with system notifications in a BroadcastFragment and private
 * letters in a PrivateLetterFragment, shown one at a time in a single container. onCreate shows
 * the system tab first. onClick recolors the tab labels and replaces the fragment only when a tab
 * other than the last tapped one is chosen. Leaving through the return button or the back key sets
 * RESULT_OK for the caller.
 */
package com.zalvivio.cooperation.function.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View id of the last tapped tab. It starts at 0, which matches neither tab, so the first tap
     * on either tab always switches, even on the system tab already shown.
     */
    private int selectedId = 0;                 //记录标签选择
    private ImageView carIV, passIV;            //系统和私信的新消息提示图标
    private TextView carTV, passTV;             //系统和私信标签文字

    private BroadcastFragment broadcastFragment = null; //通知的fragment
    /**
     * Both fragments are created once in onCreate and reused, so switching tabs with replace does
     * not make new instances.
     */
    private PrivateLetterFragment privateLetterFragment = null;

    /**
     * 传递参数的方法
     *
     * @param context
     * @param bundle
     */
    public static void startActivity(Context context, Bundle bundle) {
        // Forwards the caller's bundle as the intent extras before starting this screen.
        Intent mIntent = new Intent(context, MessageActivity.class);
        mIntent.putExtras(bundle);
        context.startActivity(mIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        findViewById(R.id.system_layout).setOnClickListener(this);
        findViewById(R.id.personal_layout).setOnClickListener(this);

        findViewById(R.id.return_layout).setOnClickListener(this); //返回

        ((TextView) findViewById(R.id.title_name)).setText("通知");

        carIV = (ImageView) findViewById(R.id.system_new);       //系统
        carTV = (TextView) findViewById(R.id.system_msg);

        passIV = (ImageView) findViewById(R.id.personal_new);   //个人
        passTV = (TextView) findViewById(R.id.personal_msg);


        broadcastFragment = new BroadcastFragment();
        privateLetterFragment = new PrivateLetterFragment();
        // After recreation the fragment manager already holds the fragment that was shown. The
        // instance found in the container takes the place of the freshly made one of the same
        // type.
        if (savedInstanceState != null) {
            Object restored = getSupportFragmentManager().findFragmentById(R.id.tab_container);
            if (restored instanceof BroadcastFragment) {
                broadcastFragment = (BroadcastFragment) restored;
            } else if (restored instanceof PrivateLetterFragment) {
                privateLetterFragment = (PrivateLetterFragment) restored;
            }
            // Returning skips the initial add, which would otherwise place a second fragment in
            // the container.
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The system tab is shown first without setting selectedId or the label colors.
        fragmentTransaction.add(R.id.tab_container, broadcastFragment);//默认显示的主页
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.return_layout:
                // Gives the same result as the back key, so the caller sees RESULT_OK either way.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.system_layout:
            case R.id.personal_layout:
                // Tapping the tab that is already selected does nothing, so its fragment is not
                // reloaded.
                if (v.getId() != selectedId) {
                    initTabTitle(v.getId());
                    initFragment(v.getId());
                    selectedId = v.getId();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page and activity to the analytics agent; onPause sends the matching end
        // and pause calls.
        MobclickAgent.onPageStart("MessageActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 更改标签颜色
     */
    private void initTabTitle(int id) {
        // The selected label gets the highlight color and the other label is set to black.
        if (id == R.id.system_layout) {

            carTV.setTextColor(Color.parseColor("#36a3f6"));
            passTV.setTextColor(Color.parseColor("#000000"));

        } else if (id == R.id.personal_layout) {
            carTV.setTextColor(Color.parseColor("#000000"));
            passTV.setTextColor(Color.parseColor("#36a3f6"));
        }
    }

    /**
     * 选择相应的fragment在前台显示
     *
     * @param id
     */
    private void initFragment(int id) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (id == R.id.system_layout) { //系统通知
            // replace removes the fragment currently shown. The incoming fragment runs
            // onCreateView again, which reloads its first page each time its tab is chosen.
            fragmentTransaction.replace(R.id.tab_container, broadcastFragment);

        } else if (id == R.id.personal_layout) { //私信
            fragmentTransaction.replace(R.id.tab_container, privateLetterFragment);

        }
        fragmentTransaction.commit();
    }

    /**
     * 按下返回键时设置返回结果.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the result but still returns the default handling, which finishes the activity.
            setResult(RESULT_OK);

        }
        return super.onKeyDown(keyCode, event);
    }
}
