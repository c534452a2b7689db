package com.duowan.social;

import android.app.Activity;
import android.widget.Toast;

public class SocialHelper {

    /**
     * Tells the user that the app of the named platform is missing or too old.
     */
    public static void showNotInstalled(Activity activity, String name) {
        Toast.makeText(activity, "未安装" + name + "客户端或版本过低", Toast.LENGTH_SHORT).show();
    }
}
