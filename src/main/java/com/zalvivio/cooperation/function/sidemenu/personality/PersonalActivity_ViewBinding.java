// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.sidemenu.personality;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.ui.view.LabelSingleView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for PersonalActivity: it fills fourteen view fields of the activity and
 * makes thirteen views send their clicks to target.onClick; unbind clears both sets.
 */
public class PersonalActivity_ViewBinding<T extends PersonalActivity> implements Unbinder {
  protected T target;

  /**
   * The thirteen listener views are kept in binding order: pic_iv, carbon_man, return_layout,
   * personal_label, me_nick_layout, priority_layout, used_address_layout, question_suggest_layout,
   * clear_image_layout, version_layout, protocol_layout, about_us and exit_text. They are held
   * only so unbind can detach their listeners.
   */
  private View view2131624429;

  private View view2131624287;

  private View view2131624091;

  private View view2131624447;

  private View view2131624448;

  private View view2131624449;

  private View view2131624450;

  private View view2131624451;

  private View view2131624452;

  private View view2131624453;

  private View view2131624096;

  private View view2131624454;

  private View view2131624455;

  @UiThread
  public PersonalActivity_ViewBinding(T target) {
    // Uses the activity's decor view as the root, so the layout must be set first or the
    // required-view lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // pic_iv is both a field and a click target. It is found once as a View, castView checks that
    // it is an ImageView before storing it in head, and the same View then gets the listener.
    view = Utils.findRequiredView(source, R.id.pic_iv, "field 'head' and method 'onClick'");
    target.head = Utils.castView(view, R.id.pic_iv, "field 'head'", ImageView.class);
    view2131624429 = view;
    // Each listener captures target and is debounced, so a quick double tap reaches onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each plain field lookup throws if the id is missing or the view has a different class, so
    // every one of these ids must be present in the layout.
    target.totalText = Utils.findRequiredViewAsType(source, R.id.total_text, "field 'totalText'", TextView.class);
    target.versionImage = Utils.findRequiredViewAsType(source, R.id.version_image, "field 'versionImage'", ImageView.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'versionText'", TextView.class);
    target.nickName_tv = Utils.findRequiredViewAsType(source, R.id.nick_value, "field 'nickName_tv'", TextView.class);
    target.nickText = Utils.findRequiredViewAsType(source, R.id.nick_text, "field 'nickText'", TextView.class);
    // carbon_man follows the same pattern as pic_iv, but the cast is checked against
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.carbon_man, "field 'carbonMan' and method 'onClick'");
    target.carbonMan = Utils.castView(view, R.id.carbon_man, "field 'carbonMan'", RelativeLayout.class);
    view2131624287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.carbonManIcon = Utils.findRequiredViewAsType(source, R.id.carbon_man_iv, "field 'carbonManIcon'", ImageView.class);
    target.carbonManName = Utils.findRequiredViewAsType(source, R.id.carbon_man_title, "field 'carbonManName'", TextView.class);
    // The four label views must be LabelSingleView instances in the layout, or the lookup throws.
    target.labelOne = Utils.findRequiredViewAsType(source, R.id.label_one, "field 'labelOne'", LabelSingleView.class);
    target.labelTwo = Utils.findRequiredViewAsType(source, R.id.label_two, "field 'labelTwo'", LabelSingleView.class);
    target.labelThree = Utils.findRequiredViewAsType(source, R.id.label_three, "field 'labelThree'", LabelSingleView.class);
    target.labelFour = Utils.findRequiredViewAsType(source, R.id.label_four, "field 'labelFour'", LabelSingleView.class);
    target.personalBg = Utils.findRequiredViewAsType(source, R.id.personal_bg, "field 'personalBg'", ImageView.class);
    // From here on the views only take clicks and are not stored on the activity.
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131624091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_label, "method 'onClick'");
    view2131624447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_nick_layout, "method 'onClick'");
    view2131624448 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.priority_layout, "method 'onClick'");
    view2131624449 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.used_address_layout, "method 'onClick'");
    view2131624450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.question_suggest_layout, "method 'onClick'");
    view2131624451 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_image_layout, "method 'onClick'");
    view2131624452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.version_layout, "method 'onClick'");
    view2131624453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.protocol_layout, "method 'onClick'");
    view2131624096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us, "method 'onClick'");
    view2131624454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // exit_text is the last view bound. All thirteen listeners call the same target.onClick, so
    // that method must tell the views apart by id.
    view = Utils.findRequiredView(source, R.id.exit_text, "method 'onClick'");
    view2131624455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before this.target is nulled; a second unbind finds null and
    // throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all fourteen fields lets the activity release its views after unbinding.
    target.head = null;
    target.totalText = null;
    target.versionImage = null;
    target.versionText = null;
    target.nickName_tv = null;
    target.nickText = null;
    target.carbonMan = null;
    target.carbonManIcon = null;
    target.carbonManName = null;
    target.labelOne = null;
    target.labelTwo = null;
    target.labelThree = null;
    target.labelFour = null;
    target.personalBg = null;

    // Each listener is removed and then the held view dropped, so no view still references the
    // activity through a captured target.
    view2131624429.setOnClickListener(null);
    view2131624429 = null;
    view2131624287.setOnClickListener(null);
    view2131624287 = null;
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624447.setOnClickListener(null);
    view2131624447 = null;
    view2131624448.setOnClickListener(null);
    view2131624448 = null;
    view2131624449.setOnClickListener(null);
    view2131624449 = null;
    view2131624450.setOnClickListener(null);
    view2131624450 = null;
    view2131624451.setOnClickListener(null);
    view2131624451 = null;
    view2131624452.setOnClickListener(null);
    view2131624452 = null;
    view2131624453.setOnClickListener(null);
    view2131624453 = null;
    view2131624096.setOnClickListener(null);
    view2131624096 = null;
    view2131624454.setOnClickListener(null);
    view2131624454 = null;
    view2131624455.setOnClickListener(null);
    view2131624455 = null;
  }
}
