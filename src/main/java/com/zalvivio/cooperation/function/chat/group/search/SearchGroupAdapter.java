/*
 * Adapter for group search results with two row kinds, chosen per item. An item whose id is empty
 * becomes a title row from item_search_group_result, and any other item becomes a group row
 * showing the avatar and group name. getItemViewType decides the kind, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills only group rows. Group rows report clicks
 * through the listener they held when built; title rows have no click handling.
 */
package com.zalvivio.cooperation.function.chat.group.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.group.model.SearchGroupResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class SearchGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<SearchGroupResult.SearchGroupItem> mDatas = new ArrayList<>();

    ChatMainFragment.MyItemClickListener mListener;

    /**
     * onCreateViewHolder inflates any view type other than TYPE_TITLE as a group row.
     */
    private static final int TYPE_TITLE = -2;
    private static final int TYPE_CONTENT = 2;


    public SearchGroupAdapter(Context context,List<SearchGroupResult.SearchGroupItem> friendItems){
        this.mContext = context;
        this.mDatas = friendItems;
    }

    public void setOnItemClickListener(ChatMainFragment.MyItemClickListener listener){
        this.mListener = listener;
    }

    /**
     * Replaces the list reference without copying entries, then redraws every row. A caller that
     * keeps changing the list it passed in shares those changes with the adapter.
     */
    public void setData(List<SearchGroupResult.SearchGroupItem> friendItems){
        this.mDatas = friendItems;

        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder mHolder;

        if (viewType == TYPE_TITLE) {
            View mRootView = LayoutInflater.from(mContext).inflate(R.layout.item_search_group_result, parent, false);
            mHolder = new TitleViewHolder(mRootView);
        } else {
            View mRootView = LayoutInflater.from(mContext).inflate(R.layout.item_search_group,parent,false);
            mHolder = new OfficialViewHolder(mRootView,mListener);
        }


        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchGroupResult.SearchGroupItem item = mDatas.get(position);

        // This type check mirrors onCreateViewHolder, so the cast below only runs on holders
        // created as OfficialViewHolder. Title rows get no binding and show their layout's own
        // text.
        if(getItemViewType(position)!=TYPE_TITLE) {
            OfficialViewHolder mViewHolder = (OfficialViewHolder) holder;
            initHeadImage(item.getPhotoUrl(),mViewHolder.headImage);

            mViewHolder.nameText.setText(item.getGroupName());

        }
    }

    private void initHeadImage(String uri,ImageView imageView){
        // The options are rebuilt on every bind. The default header shows while loading, on
        // failure and for an empty uri. RGB_565 stores 2 bytes per pixel instead of 4 for
        // ARGB_8888, so a 200×200 avatar takes 80,000 bytes instead of 160,000.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_header)
                .showImageOnFail(R.mipmap.default_header)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.default_header)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    @Override
    public int getItemViewType(int position) {
        SearchGroupResult.SearchGroupItem mMessageItem = mDatas.get(position);
        // TextUtils here is org.apache.http.util.TextUtils. An id it reports as empty marks the
        // placeholder row that SearchGroupActivity adds when a search finds nothing.
        if(TextUtils.isEmpty(mMessageItem.getId())){
            return TYPE_TITLE;
        }else{
            return TYPE_CONTENT;
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder{
        TextView titleText;

        public TitleViewHolder(View view){
            super(view);

            titleText = (TextView)view.findViewById(R.id.title_text);

        }
    }

    class OfficialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView headImage;
        TextView nameText;

        ChatMainFragment.MyItemClickListener mListener;

        public OfficialViewHolder(View itemView,ChatMainFragment.MyItemClickListener listener) {
            super(itemView);
            headImage = (ImageView)itemView.findViewById(R.id.head_image);
            nameText = (TextView)itemView.findViewById(R.id.name_text);

            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored when no listener was set at the time this holder was created. The
            // position passed on is the holder's current adapter position.
            if(mListener!=null){
                mListener.onItemClick(v,getAdapterPosition());
            }
        }
    }
}
