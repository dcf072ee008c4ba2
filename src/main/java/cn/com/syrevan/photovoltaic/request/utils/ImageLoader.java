package cn.com.syrevan.photovoltaic.request.utils;

/**
 * request.image.ImageLoader under the package some callers import.
 */
public class ImageLoader extends cn.com.syrevan.photovoltaic.request.image.ImageLoader {
}
