/*
 * Feeds the publish screen's image grid from a list of paths. An empty string draws the add icon
 * and forwards taps to onAddClick, while any other path is loaded with Glide, center-cropped, and
 * forwards taps to onMinusClick with the tile and its position. Views are recycled through an
 * ItemView holder stored as each view's tag, and setData swaps in a new list and redraws.
 */
package com.zalvivio.cooperation.function.chat.dynamic.publish;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.MemberClickListener;

import java.util.ArrayList;
import java.util.List;

public class PublishImageAdapter extends BaseAdapter {
    private List<String> paths = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    private MemberClickListener onItemClick;

    /**
     * Stores the caller's list object rather than a copy, so changes the caller makes to that list
     * show up on the next redraw.
     */
    public PublishImageAdapter(Context context, List<String> paths) {
        this.mContext = context;
        this.paths = paths;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    public void setOnItemClick(MemberClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ItemView view;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_publish_grid, null);
            view = new ItemView((ImageView) convertView.findViewById(R.id.publish_image));
            convertView.setTag(view);

        } else {
            view = (ItemView) convertView.getTag();
        }

        // Binds the image and click handler only when position equals the parent's current child
        // count; any other call returns the view without rebinding it.
        if (parent.getChildCount() == position) {
            String path = paths.get(position);
            if (!TextUtils.isEmpty(path)) {
                Glide.with(mContext)
                        .load(path)
                        .centerCrop()
                        .into(view.mIcon);

                view.mIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClick != null) {
                            // The listener receives the ImageView itself, whose measured size the
                            // caller passes on to the preview.
                            onItemClick.onMinusClick(view.mIcon, position);
                        }
                    }
                });

            } else {
                view.mIcon.setImageResource(R.mipmap.publish_add_image);

                view.mIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClick != null) {
                            onItemClick.onAddClick();
                        }
                    }
                });
            }
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the path.
        return position;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    /**
     * Holder for the single ImageView in each tile, kept as the inflated view's tag.
     */
    class ItemView {
        protected ImageView mIcon;

        public ItemView(ImageView mIcon) {
            this.mIcon = mIcon;
        }
    }
}
