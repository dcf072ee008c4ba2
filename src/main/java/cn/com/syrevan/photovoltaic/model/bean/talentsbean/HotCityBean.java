/*
 * City or province entry with an int id and a name. Both have setters, so it can also be built in
 * code.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

/**
 * 热门城市/省份
 */
public class HotCityBean {
    private int CityID;
    private String CityName;

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }
}
