/*
 * Feeds a RecyclerView with one user's moments. A header row at adapter position 0 shows that
 * account's avatar and nickname, and each later position p shows the moment at datas index p-1. An
 * empty list is padded with a placeholder item whose id is "empty", which getItemViewType turns
 * into a single empty-view row. Binding a moment fills its text, time, likes and comments, signs
 * each photo key into a temporary OSS URL, and sends delete, like and comment clicks to the
 * CirclePresenter. mOss is used without a null check when a moment has photos, while a null
 * account or presenter only leaves names blank or disables the actions.
 */
package com.zalvivio.cooperation.function.chat.dynamic.friendmoment.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.model.CircleFriendAccount;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.model.CircleFriendItem;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.ImagePagerActivity;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.ImagePagerSize;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.adapter.BaseRecycleViewAdapter;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CommentConfig;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CommentItem;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.FavortItem;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.PhotoInfo;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.presenter.CirclePresenter;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets.CommentDialog;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets.CommentListView;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets.MultiImageView;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets.PraiseListView;
import com.zalvivio.cooperation.function.commondialog.NormalTipDialog;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CircleOtherAdapter extends BaseRecycleViewAdapter {

    //头部布局中
    public static final int HEADVIEW_SIZE = 1;
    /**
     * View types for the empty row and the header; moment rows use
     * ImageOtherViewHolder.TYPE_IMAGE, which onCreateViewHolder tests only after these two.
     */
    public static final int TYPE_EMPTY=1;
    public static final int TYPE_HEAD = 0;
    private Context context;
    /**
     * OSS client used to presign photo keys; it is read only when a bound moment has photos.
     */
    private OSS mOss;
    /**
     * Profile of the user whose moments are listed; it fills the header and is reused as the
     * avatar and name of every moment row.
     */
    private CircleFriendAccount circleFriendAccount;

    private CirclePresenter presenter;




    public void setCirclePresenter(CirclePresenter presenter) {
        this.presenter = presenter;
    }

    public void setOss(OSS oss) {
        this.mOss = oss;
    }
    @Override
    public void setDatas(List datas) {
        // Changes the caller's list: an empty list gets one placeholder with id "empty", so
        // getItemCount gives 2 (header plus empty row) instead of 1. datas must not be null.
        if(datas.size()==0){
            CircleFriendItem circlePlace=new CircleFriendItem();
            circlePlace.setId("empty");
            datas.add(circlePlace);
        }
        super.setDatas(datas);
    }

    public void setAccount(CircleFriendAccount circleFriendAccount) {
        this.circleFriendAccount=circleFriendAccount;
    }

    /**
     * Only the context is set here; the presenter, OSS client and account come from their setters.
     */
    public CircleOtherAdapter(Context context) {
        this.context=context;
    }

    /**
     * Position 0 is always the header. Any other position is the empty row when the list holds
     * only the placeholder, e.g. datas = [empty] gives types [TYPE_HEAD, TYPE_EMPTY]; otherwise it
     * is a moment row.
     */
    public int getItemViewType(int position) {
        if(position==0){
            return  TYPE_HEAD;
        }
        if(datas.size()==1&&"empty".equals(datas.get(0).getId())) {
            return TYPE_EMPTY;
        }
        return ImageOtherViewHolder.TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder  viewHolder=null;
         if(type==TYPE_HEAD) {
             View headView= LayoutInflater.from(parent.getContext()).inflate(R.layout.head_circle, parent, false);
             viewHolder=new HeaderViewHolder(headView);
        }else if(type == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.part_empty_view, parent, false);
            viewHolder = new EmptyViewHolder(view);
        }else {
             View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_other_item, parent, false);
             // Only TYPE_IMAGE gets a holder here. Any other type returns null.
             if (type == ImageOtherViewHolder.TYPE_IMAGE) {
                 viewHolder = new ImageOtherViewHolder(view);
             }
         }
        return viewHolder;
    }

    /**
     * Holder for the placeholder row; nothing is bound to it.
     */
    public class EmptyViewHolder extends  RecyclerView.ViewHolder{

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      // Uses the same type test as onCreateViewHolder, so each cast below matches the holder
      // created for this position.
      if (getItemViewType(position) == TYPE_HEAD) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            if(circleFriendAccount!=null){
                // Gender 0 loads the avatar with the man display options; any other value uses the
                // woman options.
                if(circleFriendAccount.getGender() ==0) {
                    ImageLoader.getInstance().displayImage(circleFriendAccount.getPhotoUrl(), holder.headImage, ImageUtil.getManOptions());
                }else{
                    ImageLoader.getInstance().displayImage(circleFriendAccount.getPhotoUrl(), holder.headImage, ImageUtil.getWomanOptions());
                }
                ((HeaderViewHolder) viewHolder).nickText.setText(circleFriendAccount.getNickname());
            }
       } else if(getItemViewType(position) == TYPE_EMPTY){

        }else{

     // Positions are shifted by the header: position 3 reads datas index 2, and this index is what
     // the presenter and dialogs receive as circlePosition.
     int circlePosition = position-1;
     CircleOtherViewHolder holder = (CircleOtherViewHolder) viewHolder;
    CircleFriendItem circleItem = datas.get(circlePosition);
    final String  circleId = circleItem.getId();
    final String content = circleItem.getContent();
    String createTime = circleItem.getTime();
    final List<FavortItem> favortDatas = circleItem.getLike();
     final List<CommentItem> commentsDatas= circleItem.getComments();
    final boolean hasFavort = circleItem.hasFavort();
    final boolean hasComment = circleItem.hasComment();
    final boolean hasPhoto= circleItem.hasPhoto();
    final String account= circleItem.getAccount();

    // The first four characters of the time string become the title, so the time must be non-null
    // and at least four characters long.
    holder.timeTitleText.setText(createTime.substring(0, 4));
    if(circleFriendAccount!=null ){
      if(circleFriendAccount.getGender()==0){
          ImageLoader.getInstance().displayImage(circleFriendAccount.getPhotoUrl(), holder.headIv, ImageUtil.getManOptions());
      }else{
          ImageLoader.getInstance().displayImage(circleFriendAccount.getPhotoUrl(), holder.headIv, ImageUtil.getWomanOptions());
      }
        holder.nameTv.setText(circleFriendAccount.getNickname());
    }
    holder.timeTv.setText(TimeUtil.getTodayOrYesterday(createTime));

    if (!TextUtils.isEmpty(content)) {
        holder.contentTv.setText(content);
    }
    holder.contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE
            : View.VISIBLE);
    // The delete button shows only on moments whose account equals the logged-in NIM id; the click
    // listener is attached either way.
    if(SharedPreferencesUtil.getNIMId().equals(account)) {
        holder.deleteBtn.setVisibility(View.VISIBLE);
    }else{
        holder.deleteBtn.setVisibility(View.GONE);
    }
    holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showDeleteDialog(circleId);
        }
    });
    // The like/comment body is hidden when the moment has neither. Inside it each list is shown
    // only when it has data, so a recycled holder does not keep the previous moment's lists
    // visible.
    if (hasFavort||hasComment ) {
        holder.digCommentBody.setVisibility(View.VISIBLE);
        if (hasFavort){
            holder.praiseListView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    String user=favortDatas.get(position).getNickname();
                    String account=favortDatas.get(position).getId();

                }
            });
            holder.praiseListView.setDatas(favortDatas);
            holder.praiseListView.setVisibility(View.VISIBLE);
        }else{
            holder.praiseListView.setVisibility(View.GONE);
        }

        if ( hasComment) {
            holder.commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(int commentPosition) {
                    CommentItem comment=commentsDatas.get(commentPosition);

                    // The dialog gets the row's datas index, not the adapter position.
                    CommentDialog dialog=new CommentDialog(context,presenter,comment,circlePosition);
                    dialog.show();
                }
            });
            holder.commentList.setDatas(commentsDatas);
            holder.commentList.setVisibility(View.VISIBLE);
        }else{
            holder.commentList.setVisibility(View.GONE);
        }

    } else {
        holder.digCommentBody.setVisibility(View.GONE);
    }

    // The divider appears only when both likes and comments are shown.
    holder.digLine.setVisibility(hasFavort && hasComment ? View.VISIBLE : View.GONE);

    // The label doubles as state: PopupItemClickListener reads it back to choose between adding
    // and removing the like.
    if (circleItem.isCurUserFavort(SharedPreferencesUtil.getNIMId())) {
        holder.praiseText.setText("取消");
    } else {
        holder.praiseText.setText("点赞");
    }
    // A new listener is made for each view on every bind, so the 700 ms debounce inside it is per
    // listener and restarts after a rebind.
    holder.praiseView.setOnClickListener(new PopupItemClickListener(circlePosition,circleItem));
    holder.commentView.setOnClickListener(new PopupItemClickListener(circlePosition,circleItem));
    holder.urlTipTv.setVisibility(View.GONE);


    switch (holder.viewType) {
        case ImageOtherViewHolder.TYPE_IMAGE:
            // The instanceof check guards the casts, since the switch tests the holder's recorded
            // viewType rather than its class.
            if(holder instanceof ImageOtherViewHolder){
                if(hasPhoto){
                    final List<String> photoPaths=new ArrayList<>();
                    List<PhotoInfo> photos=new ArrayList<>();
                    for(String photoKey:circleItem.getPhotoList()){
                        PhotoInfo photoInfo=new PhotoInfo();
                        String url=null;
                        try {
                         // Each photo key becomes a URL in the carpool-moment bucket signed for 30
                         // * 60 = 1800 seconds. If signing throws ClientException, url stays null
                         // and that null is still added to both lists, so photo indexes stay
                         // aligned with photoPaths.
                         url = mOss.presignConstrainedObjectURL("carpool-moment",photoKey, 30 * 60);
                         } catch (ClientException e) {
                         e.printStackTrace();
                         }
                          photoPaths.add(url);
                          photoInfo.setmOss(mOss);
                          photoInfo.setUrl(url);
                        photoInfo.setH(0);
                        photoInfo.setW(0);
                        photoInfo.setUrlKey(photoKey);
                        photos.add(photoInfo);
                        }
                    ((ImageOtherViewHolder) holder).multiImageView.setVisibility(View.VISIBLE);
                    ((ImageOtherViewHolder) holder).multiImageView.setList(photos);
                    ((ImageOtherViewHolder) holder).multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The tapped view's measured size is passed to the pager with the
                            // signed URL list and the tapped index.
                            ImagePagerSize imagePagerSize=new ImagePagerSize(view.getMeasuredWidth(),view.getMeasuredHeight());
                            ImagePagerActivity.startImagePagerActivity(context,photoPaths,position,imagePagerSize);
                        }
                    });
                }else{
                    ((ImageOtherViewHolder) holder).multiImageView.setVisibility(View.GONE);
                }

            }
            break;
    }




}}

    @Override
    public int getItemCount() {
        // One extra row for the header; with the placeholder, an empty list still yields two rows.
        return datas.size()+HEADVIEW_SIZE;
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }


    /**
     * Holder for the header row, whose avatar and nickname come from circleFriendAccount in
     * onBindViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView nickText;//顶部用户昵称
        public ImageView headImage;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            nickText = (TextView) itemView
                    .findViewById(R.id.nick_text);
            headImage = (ImageView) itemView
                    .findViewById(R.id.head_image);

        }
    }
    /**
     * Asks for confirmation before deleting. The presenter gets the moment id only on the positive
     * button, and nothing is sent if no presenter is set; both buttons dismiss the dialog.
     */
    public void showDeleteDialog(final String id){
        NormalTipDialog.Builder builder = new NormalTipDialog.Builder(context);
        builder.setMessage(R.string.string_delete_circle);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if(presenter!=null){
                    presenter.deleteCircle(id);
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton( new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }


    /**
     * 动态对应点赞/评论 点击事件
     */
    private class PopupItemClickListener implements View.OnClickListener {
        /**
         * Time of the last accepted like click in milliseconds; the start value 0 lets the first
         * click through.
         */
        private long mLastTime=0;
        private  int mCirclePosition;
        private CircleFriendItem mCircleItem;

        public PopupItemClickListener(int circlePosition, CircleFriendItem circleItem) {
            this.mCirclePosition = circlePosition;
            this.mCircleItem = circleItem;
        }

        @Override
        public void onClick(View v) {
            // One class serves both the like and the comment view, told apart by the clicked
            // view's id.
            switch (v.getId()) {
                case R.id.praise_layout:
                    long currentTime=System.currentTimeMillis();
                    // Clicks within 700 ms of the last accepted one are dropped, e.g. taps at 1000
                    // and 1500 ms send one request. The time is recorded even when no presenter is
                    // set.
                    if(currentTime-mLastTime<700){
                        return;
                    }else{
                        mLastTime=currentTime;
                    }
                    if(presenter!=null){
                        // The label is looked up inside the clicked view. "点赞" adds a like, and
                        // any other text, such as "取消", removes it.
                        String text= ((TextView)v.findViewById(R.id.praise_text)).getText().toString();
                        if("点赞".equals(text)){
                            presenter.addFavorite(mCirclePosition,mCircleItem.getId(),true);
                        }else{
                            presenter.deleteFavorite(mCirclePosition,mCircleItem.getId(),false);
                        }
                    }
                    break;
                case R.id.comment_layout:
                       if(presenter!=null){
                    // The comment editor receives the row's datas index and the moment id through
                    // a CommentConfig.
                    CommentConfig config = new CommentConfig();
                    config.circlePosition = mCirclePosition;
                    config.momentId = mCircleItem.getId();
                    presenter.showEditTextBody(config);

                     }
                    break;
            }
        }

    }
}
