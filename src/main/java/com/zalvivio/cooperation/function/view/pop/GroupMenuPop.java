/*
 * Shows a full-screen dimmed group menu whose add and search entries share one caller listener. A
 * tap on the outer layout dismisses, and showPopupWindow toggles between showing and dismissing.
 */
package com.zalvivio.cooperation.function.view.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalvivio.cooperation.R;

public class GroupMenuPop extends PopupWindow{

  private View conentView;

  public GroupMenuPop(Context context) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    conentView = inflater.inflate(R.layout.pop_group_menu, null);
    setContentView(conentView);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    setFocusable(true);
    setOutsideTouchable(true);
    update();
    // 实例化一个ColorDrawable颜色为半透明
    ColorDrawable dw = new ColorDrawable(0xb0acacac);
    setBackgroundDrawable(dw);
    conentView.findViewById(R.id.custom_menu_layout).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
  }

  public void showPopupWindow(View parent) {
    if (!this.isShowing()) {
      // Placed at the window's top-left with no gravity; the anchor view only identifies the
      // window to show in.
      showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    } else {
      this.dismiss();
    }
  }

  public void setOnclickListener(View.OnClickListener onclick) {
    // Add and search share the listener, which must branch on view id.
    conentView.findViewById(R.id.add_text).setOnClickListener(onclick);
    conentView.findViewById(R.id.search_text).setOnClickListener(onclick);
  }

}
