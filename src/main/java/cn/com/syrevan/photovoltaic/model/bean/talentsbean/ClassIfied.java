package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

import cn.com.syrevan.photovoltaic.model.talentsbean.BaseListBean;

/**
 * 招聘分类列表的返回结构
 */
public class ClassIfied extends BaseListBean<GetClassBean> {
}
