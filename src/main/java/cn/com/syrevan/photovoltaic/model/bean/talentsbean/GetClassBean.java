/*
 * Both the id and the name are strings here, unlike the int ids used elsewhere.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

/**
 * 招聘分类
 */
public class GetClassBean {
    private String ClassID;
    private String ClassName;

    public String getClassID() {
        return ClassID;
    }

    public String getClassName() {
        return ClassName;
    }
}
