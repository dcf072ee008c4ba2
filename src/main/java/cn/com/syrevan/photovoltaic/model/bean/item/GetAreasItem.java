/*
 * Read-only holder for one area name, which is null if the key is absent.
 */
package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 地区
 */
public class GetAreasItem {
    private String name;

    public String getName() {
        return name;
    }
}
