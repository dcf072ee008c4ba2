package cn.com.syrevan.photovoltaic.request.util;

/**
 * request.utils.AppInstallUtils under the package some callers import.
 */
public class AppInstallUtils extends cn.com.syrevan.photovoltaic.request.utils.AppInstallUtils {
}
