/*
 * Gson target for a list of users who liked something: a status block plus data holding items and
 * maxid.
 */
package cn.com.syrevan.photovoltaic.model.bean;

import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.UserBean;

import java.util.List;

/**
 * 谁赞过（PointPraises/GetCommentPraises）
 */
public class PraisedBean extends GsonObjectResult<PraisedBean.DataBean> {

    public static class DataBean {
        private List<ItemsBean> items;
        /**
         * maxid stays 0 when the key is absent.
         */
        private int maxid;

        public List<ItemsBean> getItems() {
            return items;
        }

        public int getMaxid() {
            return maxid;
        }

        /**
         * Adds no fields to UserBean. FollowsBean reuses this whole shape by extending
         * PraisedBean.
         */
        public static class ItemsBean extends UserBean {
        }
    }
}
