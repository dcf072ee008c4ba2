package cn.com.syrevan.photovoltaic.model.bean;

/**
 * 回复我的（Comments/GetCommnentNotice）：与我的评论同样的数据
 */
public class ReplyBean extends CommnentBean {
}
