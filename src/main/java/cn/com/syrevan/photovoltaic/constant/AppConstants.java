/*
 * Holds shared request constants, UI sizes and label-to-code tables for picker options, plus one
 * helper that stamps the common request fields onto a parameter map and serialises it to JSON.
 * Each option table is an array of two-element rows: a display string at index 0 and an Integer
 * code at index 1, so a reader must cast each cell.
 */
package cn.com.syrevan.photovoltaic.constant;

import cn.com.syrevan.photovoltaic.request.listener.UserSession;

import java.util.HashMap;

import org.json.JSONObject;

public class AppConstants {
    public static final int APP_TYPE = 1;
    public static final String KEY_DATA = "A";
    public static final int OPERATION_SOURCE = 4;
    public static final int KEY_VALUE = 1;
    public static final int PLATFORM_TYPE = 1;

    public static final String STR_DATA_KEY = "key_str_data_1";
    public static final String URL_EXTRA_KEY = "cn.com.syrevan.bjxtalents.url";
    public static final String TITLE_EXTRA_KEY = "cn.com.syrevan.bjxtalents.title";
    public static final String SHARE_EXTRA_KEY = "cn.com.syrevan.bjxtalents.share";

    /**
     * Writes the four fixed fields into the caller's own map, so the map is changed after the call
     * and any earlier values under those keys are replaced. A null map throws NullPointerException
     * before any JSON is built. The org.json JSONObject built from the map is then rendered as a
     * string.
     */
    public static String buildRequestJson(HashMap<String, Object> paramMap) {
        paramMap.put("OperationSource", AppConstants.OPERATION_SOURCE);
        paramMap.put("KeyValue", AppConstants.KEY_VALUE);
        paramMap.put("KeyData", AppConstants.KEY_DATA);
        paramMap.put("EquipmentID", UserSession.getDeviceId());
        return new JSONObject(paramMap).toString();
    }

    public static final int NO_VALUE = -1;
    public static final int DEFAULT_ZERO = 0;
    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int ELEVEN_CODE = 11;
    public static final int THIRTEEN_CODE = 13;

    public static final int DIALOG_WIDTH = 156;
    public static final int DIALOG_HEIGHT = 130;
    public static final int DIALOG_HEIGHT_SMALL = 90;
    public static final int BUTTON_HEIGHT = 110;
    public static final int ICON_SIZE = 75;
    public static final String S_DATA_KEY = "key_s_data";
    /**
     * A one-row table whose code 0 sits apart from the province codes, which start at 1001.
     */
    public static final Object[][] REGION_ALL_OPTIONS = {
            {"全国", 0}
    };
    /**
     * Row order is display order, not code order: the first row carries 13 and code 1 is at index
     * 3. Find a code by scanning the rows, not by index.
     */
    public static final Object[][] COMPANY_NATURE_OPTIONS = {
            {"不限", 13},
            {"上市公司", 14},
            {"民营企业", 15},
            {"行政机关", 1},
            {"社会团体", 2},
            {"事业单位", 3},
            {"国有企业", 4},
            {"乡镇企业", 8},
            {"私营企业", 9},
            {"股份公司", 10},
            {"外资企业", 11},
            {"合资企业", 12},
            {"外商独资", 5},
            {"三资企业", 6},
            {"集体企业", 7},
            {"有限公司", 16}};
    /**
     * The row with code 0 is listed last, so index and code differ on every row: index 0 holds
     * code 1 and index 5 holds code 0.
     */
    public static final Object[][] WORK_YEARS_OPTIONS = {
            {"应届毕业生", 1},
            {"3年及以下", 2},
            {"3-5年", 3},
            {"5-10年", 4},
            {"10年以上", 5},
            {"不限经验", 0}
    };
    public static final Object[][] EDUCATION_OPTIONS = {
            {"初中", 2},
            {"高中", 3},
            {"中技", 4},
            {"中专", 5},
            {"大专", 6},
            {"本科", 7},
            {"硕士", 8},
            {"博士", 9},
            {"博士后", 1},
            {"不要求", 11}
    };
    /**
     * Codes run from 1001 but skip 1020 and 1033, so from index 19 on, code minus 1001 no longer
     * equals the index. Index 19 holds 1021, and the last of the 32 rows, at index 31, holds 1034.
     */
    public static final Object[][] PROVINCE_OPTIONS = {
            {"安徽", 1001}, {"北京", 1002}, {"福建", 1003},
            {"甘肃", 1004}, {"广东", 1005}, {"广西", 1006},
            {"贵州", 1007}, {"海南", 1008}, {"河北", 1009},
            {"河南", 1010}, {"黑龙江", 1011}, {"湖北", 1012},
            {"湖南", 1013}, {"吉林", 1014}, {"江苏", 1015},
            {"江西", 1016}, {"辽宁", 1017}, {"内蒙古", 1018},
            {"宁夏", 1019}, {"山东", 1021},
            {"山西", 1022}, {"陕西", 1023}, {"上海", 1024},
            {"四川", 1025}, {"天津", 1026}, {"西藏", 1027},
            {"新疆", 1028}, {"云南", 1029}, {"浙江", 1030},
            {"重庆", 1031}, {"海外", 1032}, {"青海", 1034}};

}
