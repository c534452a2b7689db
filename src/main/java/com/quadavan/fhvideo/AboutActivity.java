package com.quadavan.fhvideo;

import android.content.Intent;
import android.net.Uri;

import com.quadavan.library.activity.ToolbarBaseActivity;
import com.quadavan.library.util.ToastUtil;

/**
 * About page. AboutActivity_ sets the layout, binds toolbar, titleView and the qqqun row, then
 * calls initToolbar and afterViews.
 */
public class AboutActivity extends ToolbarBaseActivity {

    void afterViews() {
        setToolbarTitle("关于");
    }

    /**
     * Opens the QQ group through the QQ app's link; without the QQ app a toast says so.
     */
    void onQqqunClick() {
        String key = "YOUR_QQ_GROUP_KEY";
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("本机未安装QQ应用");
        }
    }
}
