/*
 * Builds the comment menu in code rather than from a layout: a white vertical list of two text
 * rows whose clicks come back to this dialog's onClick. The delete row is hidden unless the
 * comment's account matches the stored NIM id. A delete goes to the presenter with the moment
 * position and the comment id, and both actions close the dialog.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CommentItem;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.presenter.CirclePresenter;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;

/**
 * Long-press menu of one comment: copy its text, and delete it when it is the current user's own
 * comment. circlePosition is handed back to the presenter to find the moment.
 */
public class CommentDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private CirclePresenter mPresenter;
    private CommentItem mCommentItem;
    private int mCirclePosition;
    private TextView copyTv;
    private TextView deleteTv;

    public CommentDialog(Context context, CirclePresenter presenter, CommentItem commentItem, int circlePosition) {
        super(context);
        this.mContext = context;
        this.mPresenter = presenter;
        this.mCommentItem = commentItem;
        this.mCirclePosition = circlePosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        copyTv = createItem("复制");
        layout.addView(copyTv);
        deleteTv = createItem("删除");
        layout.addView(deleteTv);
        // Only one's own comment can be deleted.
        if (mCommentItem != null && SharedPreferencesUtil.getNIMId().equals(mCommentItem.getAccount())) {
            deleteTv.setVisibility(View.VISIBLE);
        } else {
            deleteTv.setVisibility(View.GONE);
        }
        // Fixes the dialog width at 65% of the screen width, e.g. 1080 px gives 702 px. The height
        // follows the two rows.
        setContentView(layout, new ViewGroup.LayoutParams(
                (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.65),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView createItem(String text) {
        TextView tv = new TextView(mContext);
        // 14 dp of padding converted to pixels, e.g. density 3 gives 42 px on every side.
        int padding = (int) (mContext.getResources().getDisplayMetrics().density * 14);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(16);
        tv.setText(text);
        // Both rows share this dialog as their listener. onClick tells them apart by reference
        // against copyTv and deleteTv.
        tv.setOnClickListener(this);
        return tv;
    }

    @Override
    public void onClick(View v) {
        if (v == copyTv) {
            if (mCommentItem != null) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the comment text on the system clipboard as plain text labelled "comment",
                // then confirms with a toast.
                clipboard.setPrimaryClip(ClipData.newPlainText("comment", mCommentItem.getContent()));
                ToastUtil.show(mContext, "已复制");
            }
            // Dismisses even when there is no comment to copy, so a tap always closes the menu.
            dismiss();
        } else if (v == deleteTv) {
            if (mPresenter != null && mCommentItem != null) {
                // The presenter gets the moment's position in the list, not the moment itself,
                // plus the comment id.
                mPresenter.deleteComment(mCirclePosition, mCommentItem.getId());
            }
            dismiss();
        }
    }
}
