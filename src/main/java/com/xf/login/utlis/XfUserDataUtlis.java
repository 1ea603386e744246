/*
 * Keeps a per-device id in two places and uses each copy to restore the other: SPUtils under
 * "md5|kgame", and an AES-encrypted file on external storage under XfGame/<APPID>/<PACKAGEID>.
 * getDeviceUin reads or creates the id, removeDeviceUin deletes both copies, and the private
 * helpers write, read and locate the file.
 */
package com.xf.login.utlis;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.xf.login.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

public class XfUserDataUtlis {

    private static String FILE_NAME = "XfGameUserData";

    // 获取md5uin 如果sp没有的话 从文件读取 如果还是没有 计算md5uin并储存md5
    public static String getDeviceUin(Context mContext) {

        String md5;
        // There are three cases. If SPUtils holds the id, that value wins, and the file is
        // rewritten only if it reads empty. If not, but the file is readable, the file value is
        // reused. If neither holds it, a new MD5 of the device id plus the current millis is made
        // and written to the file. The last two cases also save the value to SPUtils.
        if (SPUtils.contains(mContext, "md5|kgame")) {
            md5 = "" + SPUtils.get(mContext, "md5|kgame", "");
            if (TextUtils.isEmpty(ReadUserData()))
                WriteUserData(md5);
        } else {
            if (TextUtils.isEmpty(ReadUserData())) {

                md5 = MD5Utlis.MD5(Constant.DEVICEID(mContext) + String.valueOf(new Date().getTime()));
                WriteUserData(md5);
            } else {
                md5 = ReadUserData();
            }
            SPUtils.put(mContext, "md5|kgame", md5);
        }
        return md5;
    }

    //  清除md5uin
    public static void removeDeviceUin(Context mContext) {
        SPUtils.remove(mContext, "md5|kgame");

        // Same path that WriteUserData and ReadUserData build.
        File f2 = new File(getSDPath() + "/XfGame/" + Constant.APPID + "/"
                + Constant.PACKAGEID + "/" + FILE_NAME);
        if (f2.exists() && f2.isFile()) {
            f2.delete();
        }
    }

    /**
     * 写入文件
     */
    private static void WriteUserData(String msg) {
        File f1 = new File(getSDPath() + "/XfGame/" + Constant.APPID + "/"
                + Constant.PACKAGEID + "/");

        if (!f1.exists()) {
            f1.mkdirs();
        }

        File mFile = new File(getSDPath() + "/XfGame/" + Constant.APPID + "/"
                + Constant.PACKAGEID + "/" + FILE_NAME);
        // Deleting and then recreating the file means each write replaces it with one encrypted
        // line.
        if (mFile.exists())
            mFile.delete();
        try {
            mFile.createNewFile();
            FileOutputStream out = new FileOutputStream(mFile);//每次写入时，都是一个替换操作
            out.write(AESUtils3.encrypt(msg).getBytes());
            out.close();//关闭流，保存内容。
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 读取文件
     */
    private static String ReadUserData() {
        String result = "";
        try {
            FileReader fr = new FileReader(getSDPath() + "/XfGame/" + Constant.APPID + "/"
                    + Constant.PACKAGEID + "/" + FILE_NAME);
            BufferedReader r = new BufferedReader(fr);
            // Only the first line is read and decrypted. A missing file leaves result as "", which
            // getDeviceUin treats as no stored id.
            result = AESUtils3.decrypt(r.readLine());
            r.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    private static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        // Returns "" when external storage is not mounted, so the paths above then begin at
        // "/XfGame".
        return sdDir == null ? "" : sdDir.toString();
    }

}
