/*
 * Holds the login session in static fields shared across the app and mirrors them to four text
 * files under "dvd/" through sdcard_oper. login fills the fields and calls SaveUserInfo;
 * ReadUserInfo restores them and sets is_login from whether the token is non-empty; ExitLogin
 * resets is_login and empties the files.
 */
package com.elmenix.buss;

import com.elmenix.util.sdcard_oper;

public class UserInfo {
    public static boolean is_login = false;
    public static String token = "";
    public static String username = "";
    /**
     * Holds the password exactly as typed at login, and SaveUserInfo writes it to p.txt.
     */
    public static String loginpwd = "";
    //userType	用户类型
    public static String userType = "";

    public static void SaveUserInfo() {
        //token
        sdcard_oper.write_txt_to_sdcard_file("dvd/", "t.txt", token);
        //u
        sdcard_oper.write_txt_to_sdcard_file("dvd/", "u.txt", username);
        //p
        sdcard_oper.write_txt_to_sdcard_file("dvd/", "p.txt", loginpwd);
        //ut
        sdcard_oper.write_txt_to_sdcard_file("dvd/", "ut.txt", userType);

    }

    public static void ReadUserInfo() {
        //token
        token = sdcard_oper.read_txt_from_sdcard_file("dvd/", "t.txt");
        //u
        username = sdcard_oper.read_txt_from_sdcard_file("dvd/", "u.txt");
        //p
        loginpwd = sdcard_oper.read_txt_from_sdcard_file("dvd/", "p.txt");
        //ut
        userType = sdcard_oper.read_txt_from_sdcard_file("dvd/", "ut.txt");
        // A non-empty token alone marks the user as logged in; username and userType are not
        // checked.
        if (!token.equals("")) {
            is_login = true;
        } else
            is_login = false;

    }

    /**
     * Only is_login and the files are cleared; token, username, loginpwd and userType keep their
     * old values in memory until the next ReadUserInfo or login.
     */
    public static void ExitLogin() {
        is_login = false;//登出成功
        //token
        sdcard_oper.write_txt_to_sdcard_file("dvd/", "t.txt", "");
        //u
        sdcard_oper.write_txt_to_sdcard_file("dvd/", "u.txt", "");
        //p
        sdcard_oper.write_txt_to_sdcard_file("dvd/", "p.txt", "");
        //ut
        sdcard_oper.write_txt_to_sdcard_file("dvd/", "ut.txt", "");
    }
}
