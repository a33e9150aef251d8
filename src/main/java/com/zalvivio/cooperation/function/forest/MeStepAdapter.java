/*
 * Binds a ranking list of step entries to rows showing avatar, nickname, step value and rank. The
 * constructor keeps the list and builds a map from each item's id to its index, and
 * onBindViewHolder looks the rank up in that map, so the list order supplied by the caller is the
 * ranking. The first three indexes get medal images and the rest a number.
 */
package com.zalvivio.cooperation.function.forest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.forest.model.FootsRankResult;
import com.zalvivio.cooperation.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeStepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty so a null list passed to the constructor gives zero rows instead of failing.
     */
    private List<FootsRankResult.FootsRankItem> mData = new ArrayList<>();
    /**
     * Index by item id, filled once in the constructor; if two items share an id, the later index
     * wins and both rows show that rank.
     */
    private HashMap<String, Integer> mDataMap = new HashMap<>();

    public MeStepAdapter(Context context, List<FootsRankResult.FootsRankItem> friendItems) {
        mContext = context;
        if (friendItems != null)
            mData = friendItems;
        for (int i = 0; i < mData.size(); i++)
            mDataMap.put(mData.get(i).getId(), i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_me_step, parent, false);
        RecyclerView.ViewHolder holder = new ItemViewHolder(rootView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FootsRankResult.FootsRankItem item = mData.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        ImageLoader.getInstance().displayImage(item.getPhotoUrl(), itemHolder.headImage, ImageUtil.getDefaultOptions());

        itemHolder.nameText.setText(item.getNickname());
        itemHolder.stepText.setText(item.getFoots() + "");

        // The rank comes from the id map, not from position, so it matches position only while ids
        // are unique.
        int rankNumber = mDataMap.get(item.getId());
        // Both rank views are hidden first because holders are recycled and may still show the
        // previous row's medal or number.
        itemHolder.rankText.setVisibility(View.GONE);
        itemHolder.rankImage.setVisibility(View.GONE);
        // Indexes 0, 1 and 2 show the images step_one, step_two and step_three; index 5, for
        // example, falls to the else branch and shows the text 6.
        if (rankNumber == 0){
            itemHolder.rankImage.setVisibility(View.VISIBLE);
            itemHolder.rankImage.setImageResource(R.mipmap.step_one);
        }else if (rankNumber == 1){
            itemHolder.rankImage.setVisibility(View.VISIBLE);
            itemHolder.rankImage.setImageResource(R.mipmap.step_two);
        }else if (rankNumber == 2){
            itemHolder.rankImage.setVisibility(View.VISIBLE);
            itemHolder.rankImage.setImageResource(R.mipmap.step_three);
        }else {
            itemHolder.rankText.setVisibility(View.VISIBLE);
            itemHolder.rankImage.setVisibility(View.GONE);
            // rankNumber is a zero-based index, the shown rank starts at 1
            itemHolder.rankText.setText("" + (rankNumber + 1));
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Caches the row's views, looked up once by id when the row is inflated, so binding does not
     * search the layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView rankImage;
        ImageView headImage;
        TextView nameText;
        TextView rankText;
        TextView stepText;

        public ItemViewHolder(View view) {
            super(view);
            rankImage = (ImageView) view.findViewById(R.id.rank_image);
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);
            rankText = (TextView) view.findViewById(R.id.rank_text);
            stepText = (TextView) view.findViewById(R.id.step_value_text);
        }
    }


}
