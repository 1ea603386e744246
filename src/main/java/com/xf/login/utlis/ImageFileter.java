/*
 * Tells whether a path names a GIF, JPEG or PNG image, judging by its extension alone and ignoring
 * case.
 */
package com.xf.login.utlis;

public class ImageFileter {

    private static boolean isGif(String filePath){
        boolean flag = false;
        if(filePath.toLowerCase().endsWith(".gif")){
            flag = true;
        }
        return flag;
    }

    private static boolean isJpg(String filePath){
        boolean flag = false;
        if(filePath.toLowerCase().endsWith(".jpg")){
            flag = true;
        }
        return flag;
    }

    private static boolean isPng(String filePath){
        boolean flag = false;
        if(filePath.toLowerCase().endsWith(".png")){
            flag = true;
        }
        return flag;
    }

    /**
     * Only .gif, .jpg and .png match, so "a.JPG" is true, "a.jpeg" is false, and a null path
     * throws.
     */
    public static boolean isImage(String filePath){
        return (isGif(filePath) || isJpg(filePath) || isPng(filePath));
    }
}
