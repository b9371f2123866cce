/*
 * Holds is_login and an Info with username and sign_nature fields.
 */
package com.zendalia.hjwkapp.mode;

public class MyUserInfo {

    public int is_login;

    public Info info;

    public class Info {
        public String username;

        public String sign_nature;
    }
}
