/*
 * Holds the views of one moment row, looked up once by id in the constructor so the adapter can
 * fill them on each bind without searching again. Subclasses call this constructor with their own
 * viewType constant and add lookups for their own content, as ImageOtherViewHolder does for
 * photos. findViewById returns null for an id absent from the inflated layout, so any field may be
 * null if a layout omits that view.
 */
package com.zalvivio.cooperation.function.chat.dynamic.friendmoment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets.CommentListView;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets.PraiseListView;

/**
 * Views of one moment row on another user's moments page (layout adapter_circle_other_item).
 * viewType tells subclasses apart; the adapter switches on it.
 */
public abstract class CircleOtherViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set once from the subclass constructor and read by the adapter to decide which subclass-only
     * views a row has.
     */
    public int viewType;

    public TextView timeTitleText;
    public ImageView headIv;
    public TextView nameTv;
    public TextView timeTv;
    public TextView contentTv;
    public TextView urlTipTv;
    public TextView deleteBtn;

    public LinearLayout digCommentBody;
    public PraiseListView praiseListView;
    public View digLine;
    public CommentListView commentList;

    /** The like button (R.id.praise_layout), holding praiseText. */
    public View praiseView;
    public TextView praiseText;
    /** The comment button (R.id.comment_layout). */
    public View commentView;

    public CircleOtherViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        // The casts are checked only at run time: if a layout gives one of these ids to a
        // different view class, construction fails with ClassCastException.
        timeTitleText = (TextView) itemView.findViewById(R.id.time_title_text);
        headIv = (ImageView) itemView.findViewById(R.id.head_iv);
        nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        timeTv = (TextView) itemView.findViewById(R.id.time_tv);
        contentTv = (TextView) itemView.findViewById(R.id.content_tv);
        urlTipTv = (TextView) itemView.findViewById(R.id.url_tip_tv);
        deleteBtn = (TextView) itemView.findViewById(R.id.delete_btn);
        digCommentBody = (LinearLayout) itemView.findViewById(R.id.dig_comment_body);
        praiseListView = (PraiseListView) itemView.findViewById(R.id.praise_list_view);
        digLine = itemView.findViewById(R.id.dig_line);
        commentList = (CommentListView) itemView.findViewById(R.id.comment_list);
        praiseView = itemView.findViewById(R.id.praise_layout);
        praiseText = (TextView) itemView.findViewById(R.id.praise_text);
        commentView = itemView.findViewById(R.id.comment_layout);
    }
}
