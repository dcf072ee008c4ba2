/*
 * Renders a news-list row with at most one cover image, plus an optional author header, title,
 * badge icon, source, comment count and date, and sets its click handlers. create inflates the
 * row, and the constructor looks up its child views once. bind fills them from one ItemsBean each
 * time the holder is reused and does nothing for a null item. A click on the content logs the
 * item, marks it read once in memory and through ItemCache, then opens the detail screen or a web
 * view by jump type. A click on the header opens the author's page.
 */
package cn.com.syrevan.photovoltaic.view.news;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseViewHolder;
import cn.com.syrevan.photovoltaic.controller.activity.mine.MediaPageActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.MediaPageVisitActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.NewsDetailActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.WebViewActivity;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.model.bean.base.UserBean;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.image.ImageLoader;
import cn.com.syrevan.photovoltaic.request.listener.ItemCache;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;

import com.facebook.drawee.view.SimpleDraweeView;

public class TemplateZeroViewHolder extends BaseViewHolder {
    /**
     * Log tag passed to DebugLog when the content row is clicked.
     */
    private static final String TAG="TemplateZeroViewHolder";
    public LinearLayout templateZeroLayout;
    /**
     * headImg is the single cover slot, filled from item.getHeadImg() rather than from a split
     * image list.
     */
    public SimpleDraweeView userHeadImg,headImg;
    public RelativeLayout userHeaderLayout,newsListContent;
    public TextView nicknameTv,introduceTv,titleTv;
    public ImageView isVipImg;
    private ImageView iconImg;

    private TextView sourceTv,commentCountTv,indateTv;

    public TemplateZeroViewHolder(View itemView) {
        super(itemView);

        templateZeroLayout=(LinearLayout)findView(itemView,R.id.template_zero);
        userHeaderLayout=(RelativeLayout)itemView.findViewById(R.id.template_user_header);
        userHeadImg=(SimpleDraweeView)findView(itemView,R.id.userHeadImg);
        nicknameTv=(TextView)itemView.findViewById(R.id.nicknameTv);
        isVipImg=(ImageView)itemView.findViewById(R.id.isVipImg);
        introduceTv=(TextView)itemView.findViewById(R.id.introduceTv);
        newsListContent=(RelativeLayout)itemView.findViewById(R.id.newsListContent);
        headImg=(SimpleDraweeView)itemView.findViewById(R.id.headImg);
        titleTv=(TextView)itemView.findViewById(R.id.title);
        iconImg=(ImageView)itemView.findViewById(R.id.icon);
        sourceTv=(TextView)itemView.findViewById(R.id.source);
        commentCountTv=(TextView)itemView.findViewById(R.id.commentCount);
        indateTv=(TextView)itemView.findViewById(R.id.indate);

    }

    public static TemplateZeroViewHolder create(ViewGroup parent){
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent still
        // supplies the context and layout params.
        return new TemplateZeroViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.template_zero_vh,parent,false));
    }

    public static void bind( final Context context, final TemplateZeroViewHolder holder, final ItemsBean item,final int position ){


        // For a null item every step below is skipped, so the views and click listeners keep
        // whatever the previous bind set.
        if(item!=null) {
            if(item.getUser()==null){
                holder.userHeaderLayout.setVisibility(View.GONE);
            }else{
                holder.userHeaderLayout.setVisibility(View.VISIBLE);
                UserBean userBean=item.getUser();
                // Null author fields become empty strings because Uri.parse throws on a null
                // string.
                String headImgUrl=userBean.getHeadImg()==null?"":userBean.getHeadImg();
                holder.userHeadImg.setImageURI(Uri.parse(headImgUrl));
                String nickname=userBean.getNickname()==null?"":userBean.getNickname();
                holder.nicknameTv.setText(nickname);
                // The VIP badge shows only when isVip is exactly 1.
                holder.isVipImg.setVisibility(userBean.getIsVip()==1?View.VISIBLE:View.GONE);
                String introduce=userBean.getIntroduce()==null?"":userBean.getIntroduce();
                holder.introduceTv.setText(introduce);
            }

            // A missing or empty cover URL hides the image slot.
            if(item.getHeadImg()!=null&&!TextUtils.isEmpty(item.getHeadImg())) {

                holder.headImg.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(holder.headImg,item.getHeadImg());

            }else{
                holder.headImg.setVisibility(View.GONE);
            }

            holder.titleTv.setText(TextUtils.isEmpty(item.getTitle())?"":item.getTitle());
            // Read items are gray and unread items black; the click handler below re-applies this
            // after marking the item read.
            holder.titleTv.setTextColor(item.isRead()?android.support.v4.content.ContextCompat.getColor(context, R.color.gray_898989):android.support.v4.content.ContextCompat.getColor(context, R.color.black));

            // A showTempate value of 10 or more overrides newType and shows the top badge.
            if(item.getShowTempate()>=10){
                //置顶
                holder.iconImg.setVisibility(View.VISIBLE);
                holder.iconImg.setImageResource(R.mipmap.login_top_normal);;
            }else {
                // newType 0 hides the icon, and 1 and 2 pick a badge. Other values leave the icon
                // as the previous bind set it.
                switch (item.getNewType()) {
                    case 1:
                        //广告
                        holder.iconImg.setVisibility(View.VISIBLE);

                        holder.iconImg.setImageResource(R.mipmap.login_ad_normal);
                        break;
                    case 2:
                        //论文
                        holder.iconImg.setVisibility(View.VISIBLE);

                        holder.iconImg.setImageResource(R.mipmap.login_dissertation_normal);
                        break;
                    case 0:
                        holder.iconImg.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }


            // The source is shown only when one exists and there is no author header.
            if(item.getSource()!=null&&item.getUser()==null){
                holder.sourceTv.setVisibility(View.VISIBLE);
                holder.sourceTv.setText(item.getSource());
            }else{
                holder.sourceTv.setVisibility(View.GONE);
            }

            // For example, 12 comments read "12评论"; zero comments hide the label.
            holder.commentCountTv.setText(String.valueOf(item.getComment())+"评论");
            holder.commentCountTv.setVisibility(item.getComment()==0?View.GONE:View.VISIBLE);

            // The date is formatted by formatDate, and that result is reformatted by formatTime
            // for display.
            String time=ToastUtils.formatDate(item.getIndate());
            holder.indateTv.setText(ToastUtils.formatTime(time));

            // This replaces any header listener from an earlier bind, so clicks act on this item.
            holder.userHeaderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item!=null&&item.getUser()!=null) {
                        // Viewing one's own author id opens the owner's page; any other id opens
                        // the visitor page with an empty extra argument.
                        if (item.getUser().getId() == Integer.valueOf(UserSession.getUserId())) {
                            MediaPageActivity.start(context, item.getUser().getId());
                        } else {
                            MediaPageVisitActivity.start(context, item.getUser().getId(), "");
                        }
                    }
                }
            });


            holder.newsListContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is final and was already non-null when bind ran, so this check always
                    // passes here.
                    if(item!=null)  {
                        DebugLog.log(TAG,item.toString());
                        // The read state is updated once, across the flag, the title color and
                        // ItemCache, so the change shows without a rebind.
                        if(!item.isRead()) {
                            //修改已读未读状态
                            item.setRead(true);
                            // isRead() was just set to true, so this always applies the gray
                            // color.
                            holder.titleTv.setTextColor(item.isRead() ? android.support.v4.content.ContextCompat.getColor(context, R.color.gray_898989) : android.support.v4.content.ContextCompat.getColor(context, R.color.black));
                            // position is the value captured at bind time and is not updated if
                            // rows shift before the click.
                            ItemCache.markAsRead(item.getId(), position);
                        }
                        //item点击事件
                        switch (item.getJumpType()){
                            // jumpType 0 opens the detail page by id, and 1 opens a web view only
                            // if a URL exists; other values do nothing.
                            case 0:
                                NewsDetailActivity.launchBySource(context, R.string.news_tab, "",String.valueOf( item.getId()));
                                break;
                            case 1:
                                if (item.getUrl() != null) {
                                    WebViewActivity.startWithItem(context, item);
                                }
                                break;
                            default:
                                break;
                        }

                    }
                }
            });

        }

    }



}
