/*
 * Holds runtime-permission request codes, the permission groups they pair with, and a path under
 * external storage for an APK file. Each *_CODE number shares its prefix with one permission
 * array, and the annotation limits annotated strings to the listed permission names.
 */
package com.garsavan.kdzygjx.utils;

import android.Manifest;
import android.os.Environment;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constant {
    public static final int WRITE_READ_EXTERNAL_CODE = 1;
    public static final int CAMERA_CODE = 2;
    public static final int CALENDAR_CODE = 3;
    public static final int INSTALL_APK_CODE = 4;
    /**
     * Built once, when the class loads, from the external storage root; it is not final, so it can
     * be reassigned.
     */
    public static String filePath = Environment.getExternalStorageDirectory() + "/hhljy/hhljy.apk";
    //动态权限
    //    写入读取内存卡权限
    public static final String[] WRITE_READ_EXTERNAL_PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //    相机拍照权限
    public static final String[] CAMERA_PERMISSION = {
            Manifest.permission.CAMERA};
    public static final String[] CALENDAR_PERMISSION = {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    public static final String[] INSTALL_APK_PERMISSION = {
            Manifest.permission.REQUEST_INSTALL_PACKAGES};


    /**
     * Source-retained, so lint checks annotated String values against these six names and nothing
     * remains at run time.
     */
    @StringDef({
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR, Manifest.permission.REQUEST_INSTALL_PACKAGES
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionManage {
    }
}
