package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 评论通知 / 我的评论
 */
public class GetArticleCommentItem {
}
