/*
 * Classifies a path as an image by its extension alone, ignoring case: "a.PNG" passes, while
 * "a.jpeg" or a name without an extension does not. The file itself is never read.
 */
package com.xf.base.utlis;

public class XfImageUtlis {

    /**
     * 是否是Gif文件
     *
     * @param path 文件路径
     */
    private static boolean isGif(String path) {
        return path.toLowerCase().endsWith(".gif");
    }

    /**
     * 是否是jpg文件
     *
     * @param path 文件路径
     */
    private static boolean isJpg(String path) {
        return path.toLowerCase().endsWith(".jpg");
    }

    /**
     * 是否是png文件
     *
     * @param path 文件路径
     */
    private static boolean isPng(String path) {
        return path.toLowerCase().endsWith(".png");
    }

    public static boolean isImage(String path) {
        return isGif(path) || isJpg(path) || isPng(path);
    }
}
