package com.luck.picture.lib.entity;

/**
 * Stand-in for the picture selector's result entry: one chosen image, by the path of its compressed
 * copy.
 */
public class LocalMedia {

    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
