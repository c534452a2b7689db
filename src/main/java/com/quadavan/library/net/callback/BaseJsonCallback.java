/*
 * Turns a JSON response string into a typed callback. handleResponse reads the result, code, data
 * and msg fields. On success it parses data into the subclass's type argument with fastjson and
 * hands it to onResult; otherwise it routes to onApiError, which toasts and may post a
 * LogoutEvent. Transport failures toast a no-network message, and onDestroy dismisses any loading
 * dialog and drops the context.
 */
package com.quadavan.library.net.callback;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.event.LogoutEvent;
import com.quadavan.library.net.HttpCallback;
import com.quadavan.library.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Call;

import org.json.JSONObject;

public abstract class BaseJsonCallback<T> extends HttpCallback{

    private Dialog loadingDialog;
    private Context context;

    private Class<?> dataClass;

    /**
     * Reads T from the subclass's generic superclass, so a subclass must extend this with a
     * concrete class argument, e.g. new BaseJsonCallback<User>(){}. A raw subclass, or an argument
     * like List<User>, makes one of the casts throw ClassCastException.
     */
    public BaseJsonCallback() {
        dataClass = (Class<?>) ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        context = null;
    }

    public abstract void onResult(int errorCode,  T data) throws Exception;

    /**
     * A code of 0 shows no toast; in debug builds the toast puts the code before the message, e.g.
     * "-5: msg".
     */
    public void onApiError( int code,  String msg) throws Exception {
        if(code != 0){
	        ToastUtil.show(BaseApplication.isDebug ? String.format("%d: %s", code, msg) : msg);
        }
        if (code == -5) { // 被踢
            LogoutEvent event = new LogoutEvent();
            event.code = code;
            event.message = msg;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void handleResponse(String response) throws Exception {
        if(TextUtils.isEmpty(response)){
            return;
        }
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code", 0);
        String data;
        // Only result == 1 counts as success; a missing result defaults to 0 and goes to
        // onApiError. Example: {"result":1,"code":0,"data":{...}} gives onResult(0, parsed
        // object), while an absent or empty data gives onResult(code, null).
        if(jsonObject.optInt("result", 0) == 1){
            if(jsonObject.has("data")){
                data = jsonObject.optString("data");
                if(!TextUtils.isEmpty(data)) {
                    onResult(code, (T) JSON.parseObject(data, dataClass));
                }else {
                    onResult(code, null);
                }
            }else {
                onResult(code, null);
            }
        }else{
            onApiError(code, jsonObject.optString("msg"));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Context ctx = BaseApplication.appContext;
        //ctx可能为空, 页面应该持有该对象, 这里加个判断
        if (ctx != null) {
            String msg = "";
            // A toast appears only when the device has no network; other failures are silent here.
            if (!com.quadavan.library.util.NetworkUtils.isNetworkAvailable()) {
                msg = "网络连接不上，请检查网络设置";
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(msg);
            }
        }
    }
}
