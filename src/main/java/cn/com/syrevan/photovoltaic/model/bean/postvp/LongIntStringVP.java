/*
 * Request body that code only writes through setters. Fields left unset keep their defaults: 0 for
 * the two numbers and null for body.
 */
package cn.com.syrevan.photovoltaic.model.bean.postvp;

/**
 * 发表评论的请求体：{objectId, typeId, body}
 */
public class LongIntStringVP {
    private long objectId;
    private int typeId;
    private String body;

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
