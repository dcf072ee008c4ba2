package cn.com.syrevan.photovoltaic.request.tracker;

/**
 * The tip of request.tip.ExposureTracker under the package some callers import.
 */
public class ExposureTracker extends cn.com.syrevan.photovoltaic.request.tip.ExposureTracker {
}
