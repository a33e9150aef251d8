// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.sidemenu.setting.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for QuestionAnswerActivity: fills questionText and answerText and routes
 * clicks on the return view and the custom-question view to OnClick.
 */
public class QuestionAnswerActivity_ViewBinding<T extends QuestionAnswerActivity> implements Unbinder {
  protected T target;

  private View view2131624091;

  private View view2131624488;

  @UiThread
  public QuestionAnswerActivity_ViewBinding(T target) {
    // Resolves views from the decor view, so setContentView must have run before this object is
    // built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionAnswerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.questionText = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'questionText'", TextView.class);
    target.answerText = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", TextView.class);
    // Each clicked view is stored in a field so that unbind can later detach its listener.
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'OnClick'");
    view2131624091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.custom_question_layout, "method 'OnClick'");
    view2131624488 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the views be collected while the activity object lives on.
    target.questionText = null;
    target.answerText = null;

    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624488.setOnClickListener(null);
    view2131624488 = null;
  }
}
