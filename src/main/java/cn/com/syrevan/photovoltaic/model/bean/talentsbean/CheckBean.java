/*
 * Base class for multi-select filter options. Subclasses supply only the label, through
 * getShowName, and both flags start false.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

/**
 * 多选筛选项. tempChecked 为面板上的勾选, checked 为确定后的勾选.
 */
public abstract class CheckBean {
    private boolean checked;
    /**
     * Kept apart from checked, so panel choices can be dropped without touching the confirmed
     * selection.
     */
    private boolean tempChecked;

    public abstract String getShowName();

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isTempChecked() {
        return tempChecked;
    }

    public void setTempChecked(boolean tempChecked) {
        this.tempChecked = tempChecked;
    }
}
