/*
 * Side-menu fragment that shows the signed-in user's avatar and a salutation, and sends taps on
 * its entries to the matching screens. Profile data comes from the "markIdTable" preferences in
 * onResume, so it is read again every time the menu resumes and edits made on the personal screen
 * show on return. onClick chooses a destination by the tapped view's id.
 */
package com.zalvivio.cooperation.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.ui.activity.AboutUsActivity;
import com.zalvivio.cooperation.ui.activity.HistoryActivity;
import com.zalvivio.cooperation.function.sidemenu.inviteshare.InviteAwardActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.PersonalActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.feedback.QuestionSuggestActivity;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MenuLeftFragment extends Fragment implements View.OnClickListener {
    private FragmentActivity mContext;

    private View mView;

    private ImageView head;

    public MenuLeftFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static MenuLeftFragment newInstance() {
        MenuLeftFragment fragment = new MenuLeftFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.left_menu_layout, container, false);
        mView.findViewById(R.id.menu_person_info).setOnClickListener(this);
        mView.findViewById(R.id.menu_history_record).setOnClickListener(this);
        mView.findViewById(R.id.menu_question_suggest).setOnClickListener(this);
        mView.findViewById(R.id.menu_about_we).setOnClickListener(this);
        mView.findViewById(R.id.menu_invite_award).setOnClickListener(this);

        head = (ImageView) mView.findViewById(R.id.head);
        head.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initInfo() {
        // ImageLoader shows default_header while loading, when the download fails and when the URL
        // is empty, so the avatar slot is never blank.
        String photoUrl = SharedPreferenceUtil.getValue("markIdTable", "photoUrl", mContext);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.default_header)//设置下载的图片在显示前的预览图片
                .showImageOnFail(R.mipmap.default_header).cacheInMemory(true).cacheOnDisc(true)
                .showImageForEmptyUri(R.mipmap.default_header)// 设置图片Uri为空的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(photoUrl, head, options);

        TextView nick = (TextView) mView.findViewById(R.id.nick_value);
        String surname = SharedPreferenceUtil.getValue("markIdTable", "surname", mContext);
        int gender = SharedPreferenceUtil.getIntValue("markIdTable", "gender", mContext);

        // With an empty surname the nick text stays as the layout set it. Otherwise gender 0
        // appends 先生 and any other gender value appends 女士.
        if (!TextUtils.isEmpty(surname)) {
            if (gender == 0) {
                nick.setText(surname+"先生");
            } else {
                nick.setText(surname+"女士");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume, not once in onCreateView, keeps the avatar and name in sync
        // after the user edits them elsewhere.
        initInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the personal-info entry share one case, so both open the personal
            // screen with an empty bundle.
            case R.id.head:
            case R.id.menu_person_info:
                Bundle bundle = new Bundle();
                PersonalActivity.startActivity(mContext, bundle);
                break;
            case R.id.menu_history_record:
                // The bundle variable is declared in the first case and reused here, since every
                // case shares one switch scope.
                bundle = new Bundle();
                HistoryActivity.startActivity(mContext, bundle);
                break;
            case R.id.menu_invite_award:
                InviteAwardActivity.startActivity(mContext);
                break;
            case R.id.menu_question_suggest:
                bundle = new Bundle();
                QuestionSuggestActivity.startActivity(mContext, bundle);
                break;
            case R.id.menu_about_we:
                AboutUsActivity.startActivity(mContext);
                break;
        }
    }

}
