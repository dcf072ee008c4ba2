/*
 * Generic holder of two longs and an int, shared by several paged requests. What each slot means
 * depends on the call that fills it, so read the caller before changing a slot.
 */
package cn.com.syrevan.photovoltaic.model.bean.postvp;

/**
 * Two longs and an int for the paged requests: id, maxid, pageSize.
 */
public class LongLongIntVP {
    private long longP1;
    private long longP2;
    private int intP1;

    public LongLongIntVP() {
    }

    /**
     * Sets only the first long. longP2 and intP1 stay 0 until their setters run.
     */
    public LongLongIntVP(long longP1) {
        this.longP1 = longP1;
    }

    public long getLongP1() {
        return longP1;
    }

    public void setLongP1(long longP1) {
        this.longP1 = longP1;
    }

    public long getLongP2() {
        return longP2;
    }

    public void setLongP2(long longP2) {
        this.longP2 = longP2;
    }

    public int getIntP1() {
        return intP1;
    }

    public void setIntP1(int intP1) {
        this.intP1 = intP1;
    }
}
