/*
 * Request body that code only writes through setters. Any field left unset keeps 0, and isPraise
 * is an int flag rather than a boolean.
 */
package cn.com.syrevan.photovoltaic.model.bean.postvp;

/**
 * 点赞的请求体：{objId, typeId, isPraise}
 */
public class LongIntIntVP {
    private long objId;
    private int typeId;
    private int isPraise;

    public void setObjId(long objId) {
        this.objId = objId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }
}
