package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 关注我的人
 */
public class GetFollowsItem {
}
