/*
 * Renders one news-list row with an optional author header, up to three thumbnail images, a title,
 * a badge icon, a source, a comment count and a date, and sets the row's click handlers. create
 * inflates the row layout, and the constructor looks up its child views once. bind then fills
 * those views from one ItemsBean and is called again whenever the holder is reused for another
 * item. Clicking the content marks the item read in memory and through ItemCache, then opens a
 * detail screen or a web view depending on the item's jump type; clicking the header opens the
 * author's page.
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
import cn.com.syrevan.photovoltaic.request.image.ImageLoader;
import cn.com.syrevan.photovoltaic.request.listener.ItemCache;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;

import com.facebook.drawee.view.SimpleDraweeView;

public class TemplateThreeViewHolder extends BaseViewHolder {

    public LinearLayout templateThreeLayout;
    public RelativeLayout userHeaderLayout,newsListContent;
    public SimpleDraweeView userHeadImg;
    public ImageView isVipImg;
    public TextView nicknameTv,introduceTv,titleTv;
    /**
     * Three thumbnail slots. headImg is used for any usable image list, while headImg2 and
     * headImg3 are used only when the list splits into exactly three entries.
     */
    public SimpleDraweeView headImg,headImg2,headImg3;
    private ImageView iconImg;
    private TextView sourceTv,commentCountTv,indateTv;


    public TemplateThreeViewHolder(View itemView) {
        super(itemView);

        templateThreeLayout=(LinearLayout)itemView.findViewById(R.id.template_three);
        userHeaderLayout=(RelativeLayout)itemView.findViewById(R.id.template_user_header);
        userHeadImg=(SimpleDraweeView)findView(itemView,R.id.userHeadImg);
        nicknameTv=(TextView) itemView.findViewById(R.id.nicknameTv);
        isVipImg=(ImageView)itemView.findViewById(R.id.isVipImg);
        introduceTv=(TextView) itemView.findViewById(R.id.introduceTv);
        newsListContent=(RelativeLayout)itemView.findViewById(R.id.newsListContent);
        titleTv=(TextView)itemView.findViewById(R.id.title);
        headImg=(SimpleDraweeView)findView(itemView,R.id.headImg);
        headImg2=(SimpleDraweeView)findView(itemView,R.id.headImg2);
        headImg3=(SimpleDraweeView)findView(itemView,R.id.headImg3);
        iconImg=(ImageView)itemView.findViewById(R.id.icon);
        sourceTv=(TextView) itemView.findViewById(R.id.source);
        commentCountTv=(TextView)itemView.findViewById(R.id.commentCount);
        indateTv=(TextView) itemView.findViewById(R.id.indate);
    }

    /**
     * attachToRoot is false so the RecyclerView adds the row itself; passing the parent still lets
     * the layout root's params resolve against it.
     */
    public static TemplateThreeViewHolder create(ViewGroup parent){
        return new TemplateThreeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.template_three_vh,parent,false));
    }

    /**
     * item must not be null, because nothing here checks it before item.getUser() is called.
     * position is kept only for the read-state update sent to ItemCache.
     */
    public static void bind(final Context context, final TemplateThreeViewHolder holder, final ItemsBean item, final int position){

        if(item.getUser()==null){
            holder.userHeaderLayout.setVisibility(View.GONE);
        }else{
            holder.userHeaderLayout.setVisibility(View.VISIBLE);
            UserBean userBean=item.getUser();
            // Null author fields are turned into empty strings first, because Uri.parse throws on
            // a null string.
            String headImgUrl=userBean.getHeadImg()==null?"":userBean.getHeadImg();
            holder.userHeadImg.setImageURI(Uri.parse(headImgUrl));
            String nickname=userBean.getNickname()==null?"":userBean.getNickname();
            holder.nicknameTv.setText(nickname);
            // Only an isVip value of exactly 1 shows the badge; any other number hides it.
            holder.isVipImg.setVisibility(userBean.getIsVip()==1?View.VISIBLE:View.GONE);
            String introduce=userBean.getIntroduce()==null?"":userBean.getIntroduce();
            holder.introduceTv.setText(introduce);
        }

        // The image list is one pipe-separated string, and the pipe is escaped because a bare "|"
        // is a regex alternation. String.split drops trailing empty strings, so
        // "a.jpg|b.jpg|c.jpg" gives 3 entries, "a.jpg||" gives 1, and "||" gives 0.
        String[] imageList=item.getImageList()==null?new String[0]:item.getImageList().split("\\|");
        // Images appear only when the string is non-empty, is not exactly "||" and splits into at
        // least one entry; the first entry goes to headImg.
        if(item.getImageList()!=null&&!TextUtils.isEmpty(item.getImageList())&&!item.getImageList().equals("||")&&imageList.length!=0) {

            holder.headImg.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(holder.headImg,imageList[0]);

            // Only exactly three entries fill the second and third slots. Two entries, or four or
            // more, show just the first image.
            if(imageList.length==3){
                holder.headImg2.setVisibility(View.VISIBLE);
                holder.headImg3.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(holder.headImg2,imageList[1]);
                ImageLoader.loadImage(holder.headImg3,imageList[2]);
            }else{
                holder.headImg2.setVisibility(View.GONE);
                holder.headImg3.setVisibility(View.GONE);
            }

        }else{
            holder.headImg.setVisibility(View.GONE);
            holder.headImg2.setVisibility(View.GONE);
            holder.headImg3.setVisibility(View.GONE);
        }

        holder.titleTv.setText(TextUtils.isEmpty(item.getTitle())?"":item.getTitle());
        // Read items are drawn gray and unread items black; the content click listener applies the
        // same rule after it marks the item read.
        holder.titleTv.setTextColor(item.isRead()?android.support.v4.content.ContextCompat.getColor(context, R.color.gray_898989):android.support.v4.content.ContextCompat.getColor(context, R.color.black));
        // A showTempate value of 10 or more takes priority over newType and always shows the top
        // badge.
        if(item.getShowTempate()>=10){
            //置顶
            holder.iconImg.setVisibility(View.VISIBLE);
            holder.iconImg.setImageResource(R.mipmap.login_top_normal);;
        }else {
            // newType 0 hides the icon, and 1 and 2 each pick a badge. Any other value leaves
            // iconImg's visibility and image as the previous bind left them.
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

        // The source is shown only when one exists and the item has no author; items with an
        // author show the header instead.
        if(item.getSource()!=null&&item.getUser()==null){
            holder.sourceTv.setVisibility(View.VISIBLE);
            holder.sourceTv.setText(item.getSource());
        }else{
            holder.sourceTv.setVisibility(View.GONE);
        }

        // For example, a count of 5 reads "5评论", while a count of 0 hides the label on the next
        // line.
        holder.commentCountTv.setText(String.valueOf(item.getComment())+"评论");
        holder.commentCountTv.setVisibility(item.getComment()==0?View.GONE:View.VISIBLE);

        // The date goes through formatDate, and that result is then passed to formatTime for the
        // displayed text.
        String time=ToastUtils.formatDate(item.getIndate());
        holder.indateTv.setText(ToastUtils.formatTime(time));

        // setOnClickListener replaces any listener from an earlier bind, so a reused row acts on
        // this call's item and context.
        holder.userHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item!=null&&item.getUser()!=null) {
                    // The author's id is compared with the logged-in user's id to choose between
                    // the owner's page and the visitor page, which gets an empty extra argument.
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
                if(item!=null)  {
                    // The read state is set only once. The flag, the title color and ItemCache are
                    // updated together, so the title changes color without a rebind.
                    if(!item.isRead()) {
                        //修改已读未读状态
                        item.setRead(true);
                        // isRead() is already true here, so this always picks the gray color.
                        holder.titleTv.setTextColor(item.isRead() ? android.support.v4.content.ContextCompat.getColor(context, R.color.gray_898989) : android.support.v4.content.ContextCompat.getColor(context, R.color.black));
                        // position is the value captured when bind ran; it is not refreshed if
                        // rows move before the click.
                        ItemCache.markAsRead(item.getId(), position);

                    }
                    //item点击事件
                    switch (item.getJumpType()){
                        // jumpType 0 opens the in-app detail page by item id, and 1 opens a web
                        // view only when a URL is present; any other value does nothing.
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
