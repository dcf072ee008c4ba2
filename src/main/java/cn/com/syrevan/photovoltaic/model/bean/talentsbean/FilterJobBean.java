/*
 * Filter option labelled by name and identified by an int id. Unlike most beans here, both are set
 * through setters.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

/**
 * 工作年限/学历筛选项
 */
public class FilterJobBean extends CheckBean {
    private String name;
    private int id;

    @Override
    public String getShowName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
