/*
 * Gson target for a paged list of comments: GsonObjectResult carries the status and the data, and
 * data is a PagedDataItem typed with ItemsBean rows. Gson fills each field by exact key name, and
 * the getters only read them. Any key missing from the JSON leaves its field at 0 or null.
 */
package cn.com.syrevan.photovoltaic.model.bean;

import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.item2.PagedDataItem;

/**
 * 我的评论（Comments/GetCommnentByMe）
 */
public class CommnentBean extends GsonObjectResult<CommnentBean.DataBean> {

    /**
     * This type is passed to GsonObjectResult as its data type. Its only content of its own is the
     * element type it gives to PagedDataItem.
     */
    public static class DataBean extends PagedDataItem<DataBean.ItemsBean> {

        public static class ItemsBean {
            private long id;
            private int newsId;
            /**
             * headimg and headImg are separate fields. Gson matches keys case-sensitively, so each
             * field is filled only by its own spelling.
             */
            private String headimg;
            private String subject;
            private String body;
            private String dateCreated;
            private int pointPraise;
            private String nickname;
            private String headImg;

            public long getId() {
                return id;
            }

            public int getNewsId() {
                return newsId;
            }

            public String getHeadimg() {
                return headimg;
            }

            public String getSubject() {
                return subject;
            }

            public String getBody() {
                return body;
            }

            public String getDateCreated() {
                return dateCreated;
            }

            public int getPointPraise() {
                return pointPraise;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadImg() {
                return headImg;
            }
        }
    }
}
