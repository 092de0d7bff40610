package com.aldaren.videomakerpro.activity;

/**
 * Build scaffold, not part of the app. SuperActivity sets FFmpegActivity.asyncDevicePattern, but
 * FFmpegActivity.java stays out of the build until ActivityMainMenu compiles (it calls
 * ActivityMainMenu.loadConfigForced), so this holds the field in its place. Delete the scaffold
 * folder and its source line in pom.xml when FFmpegActivity.java leaves the excludes.
 */
class FFmpegActivity {
    static String asyncDevicePattern = "htc,pantech,acer,xiaomi,huawei,oppo,itel,vivo,panasonic,sony,mobiistar,sc7727s,msm8216,sm-f330,sm-a750,sm-c710,sm-g(.*),sm-j(.*),a37f(.*)";
}
