package cn.com.syrevan.photovoltaic.model.bean;

/**
 * 我的关注（Follows/GetFollows）：与赞过的人同样的一页用户
 */
public class FollowsBean extends PraisedBean {
}
