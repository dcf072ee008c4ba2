/*
 * Stand-in for TakePhoto's com.jph.takephoto.model.TImage (the library is not on Maven Central):
 * one picked photo, its path and where it came from. Nothing compresses it, so the compressed path
 * is the original one.
 */
package com.jph.takephoto.model;

public class TImage {

    public enum FromType {
        CAMERA, GALLERY
    }

    private final String originalPath;
    private final String compressPath;
    private final FromType fromType;

    private TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.compressPath = path;
        this.fromType = fromType;
    }

    public static TImage of(String path, FromType fromType) {
        return new TImage(path, fromType);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public FromType getFromType() {
        return fromType;
    }
}
