/*
 * Filter option with an int ID. ChineseName has a setter but no getter, so it is read only through
 * getShowName.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

/**
 * 行业/公司性质筛选项
 */
public class IndustryBean extends CheckBean {
    private int ID;
    private String ChineseName;

    @Override
    public String getShowName() {
        return ChineseName;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setChineseName(String chineseName) {
        ChineseName = chineseName;
    }
}
