/*
 * Collects feedback text and sends it through apiProvider's service when the submit menu item is
 * tapped. On a data response it shows a thanks toast and closes the screen, and whitespace-only
 * text is never sent. contactQq opens a group-join deep link in an external app and shows a toast
 * when no app can open it.
 */
package com.quadavan.fhvideo.user;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.library.activity.ToolbarBaseActivity;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.util.ToastUtil;

public class FeedbackActivity extends ToolbarBaseActivity {

    ApiProvider apiProvider;
    EditText contentEditText;

    // Nothing to set up once the views are bound.
    void initViews() {
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_submit;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The text is trimmed first, so input made only of spaces counts as empty. In that case
        // the method returns true, which consumes the click with no request and no message.
        if (!TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
            // The request runs asynchronously, and the screen closes only from the data-response
            // callback.
            apiProvider.getService().submitFeedback(contentEditText.getText().toString().trim()).subscribe(new BaseResponseDataSubscriber() {
                @Override
                public void onDataResponse(Object o) {
                    showThanksAndFinish((String) o);
                }

                public void showThanksAndFinish(String stateResponse) {
                    ToastUtil.show("感谢你的意见！");
                    FeedbackActivity.this.finish();
                }
            });
            // Once the request has started, the click also goes on to the base class handler.
            return super.onMenuItemClick(item);
        }
        return true;
    }

    public void contactQq() {
        String key = "YOUR_QQ_GROUP_KEY";
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // startActivity throws when no installed app handles the URI's scheme. The catch turns
        // that into a toast instead of a crash.
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("本机未安装QQ应用");
        }
    }
}
