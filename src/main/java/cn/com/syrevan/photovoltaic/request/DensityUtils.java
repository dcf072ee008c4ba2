/*
 * Converts dp to pixels through OkUtils with the application instance, so callers need no Context.
 */
package cn.com.syrevan.photovoltaic.request;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;

/**
 * dp 换算成 px（用应用的显示参数）
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return OkUtils.dp2px(MyApplication.getInstance(), dp);
    }
}
