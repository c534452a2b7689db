/*
 * Lets the signed-in user view and edit a profile made of head image, nickname, birthday and
 * signature. setupToolbar starts loadUserInfo, and its server result fills the views through
 * applyUserInfo. After that, each confirmed edit dialog, a date pick, a finished head upload and
 * any toolbar menu click call saveUserInfo, which sends all four values in one update request. A
 * new head image goes from the picker or a camera or gallery result to the crop screen, then to
 * uploadImage, and the URL that upload returns becomes headUrl before the save. headUrl is the
 * state shared by all these paths.
 */
package com.quadavan.fhvideo.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.user.event.ModifyUserEvent;
import com.quadavan.fhvideo.user.prefs.UserPreferences;
import com.quadavan.fhvideo.user.provider.UserInfo;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.activity.ToolbarBaseActivity;
import com.quadavan.library.net.response.BaseResponse;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.BaseResponseSubscriber;
import com.quadavan.library.net.response.FileResponse;
import com.quadavan.library.util.CountFormatter;
import com.quadavan.library.util.PhotoUtil;
import com.quadavan.library.util.StringUtil;
import com.quadavan.library.util.ToastUtil;
import com.vansuita.pickimage.result.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;

/**
 * View fields, preferences and apiProvider are left unassigned here; UserInfoActivity_ sets them
 * before any method below runs.
 */
public class UserInfoActivity extends ToolbarBaseActivity implements IPickResult{

    SimpleDraweeView headView;
    TextView nickText;
    TextView birthdayText;
    TextView descText;
    UserPreferences preferences;
    ApiProvider apiProvider;
    /**
     * Remote URL of the head image sent with every save. It is set from the loaded profile, from
     * an upload response or from saved instance state.
     */
    String headUrl;

    /**
     * Runs after the views are bound, so loadUserInfo can write into them when its response
     * arrives.
     */
    void setupToolbar() {
        setToolbarTitle("编辑资料");
        loadUserInfo();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every menu item triggers a save, not one particular item. super still receives the
        // click, and its return value is passed back.
        saveUserInfo();
        return super.onMenuItemClick(item);
    }

    void showNickDialog(final View view) {
        View v = LayoutInflater.from(view.getContext()).inflate(R.layout.personal_layout_edittext, null);
        EditText editText = v.findViewById(R.id.edit);
        editText.setHint("输入您的昵称");
        editText.setSingleLine();
        // Caps the nickname at 15 characters. The current nickname is copied into the field, so
        // the dialog edits the existing value.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        editText.setText(nickText.getText());
        showEditDialog("昵称", v, nickText);
    }

    void showDescDialog(View view) {
        View v = LayoutInflater.from(view.getContext()).inflate(R.layout.personal_layout_edittext, null);
        EditText editText = v.findViewById(R.id.edit);
        editText.setHint("输入您的个人签名");
        // Three lines tall and, unlike the nickname field, without a length cap.
        editText.setLines(3);
        editText.setText(descText.getText());
        showEditDialog("个人签名", v, descText);
    }

    /**
     * 显示日期选择器
     */
    void showBirthdayPicker(View view) {
        // DatePickerDialog months are zero-based, so the picker always opens on 1 November 1990
        // rather than on the saved birthday.
        int mYear = 1990;
        int mMonth = 10;
        int mDay = 1;
        /**
         * 创建一个 DatePickerDialog，并指定选择日期后的回调接口。
         */
        new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Converts the zero-based month and pads month and day to two digits. For example,
                // year 1995, month 2 and day 5 give 1995-03-05.
                int displayMonth = month + 1;
                String monthStr;
                String dayStr;
                String yearStr = String.valueOf(year);
                if(displayMonth<10){
                   monthStr = "0"+displayMonth;
                }else{
                   monthStr = String.valueOf(displayMonth);
                }
                if (dayOfMonth<10){
                    dayStr = "0"+dayOfMonth;
                }else {
                    dayStr = String.valueOf(dayOfMonth);
                }
                birthdayText.setText(String.format("%s-%s-%s", yearStr, monthStr, dayStr));
                //改变生日
                saveUserInfo();
            }
        }, mYear, mMonth, mDay).show();

    }

    /**
     * 弹出编辑修改框
     */
    private void showEditDialog(String title, View v, final TextView toText) {
        // The layout passed in must contain R.id.edit, because the same EditText is read back when
        // the user confirms.
        final EditText editText = v.findViewById(R.id.edit);
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(String.format("编辑%s", title))
                .setView(v)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm copies the text into the target view and saves at once. Cancel
                        // leaves the view as it was and sends nothing.
                        toText.setText(editText.getText());
                        saveUserInfo();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onPickResult(PickResult pickResult) {
        // A null error means the pick succeeded, and the image is cropped before any upload.
        if (pickResult.getError() == null) {
            openCropper(pickResult.getUri());
        }
        else {
            Toast.makeText(this, pickResult.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    void showImagePicker() {
        // The dialog is shown with this activity, which implements IPickResult and handles picks
        // in onPickResult.
        PickImageDialog.build(new PickSetup()
                .setCancelText("取消")
                .setTitle("选择照片")
                .setCameraIcon(R.mipmap.icon_camera)
                .setGalleryIcon(R.mipmap.icon_gallery)
                .setCameraButtonText("拍照")
                .setGalleryButtonText("从手机相册选择")
                .setButtonOrientationInt(LinearLayout.HORIZONTAL))
                .show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {//拍照返回码
                PhotoUtil.onPhotoTaken(getActivity());

                // The camera image is read from PhotoUtil.photoPath and handed to the cropper as a
                // file URI.
                openCropper(Uri.fromFile(new File(PhotoUtil.photoPath)));
            }
            else if (requestCode == 1) {//相册返回码
                // A gallery result with no Intent is dropped silently. Only a missing URI inside a
                // returned Intent shows a toast.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        Toast.makeText(this, "图片选择失败", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        openCropper(uri);
                    }
                }
            }
            else if (requestCode == 3) {//裁剪返回码
                if (data != null) {
                    Uri uri = data.getData();
                    // The cropped image is previewed locally first. After the upload the view
                    // switches to the server URL.
                    headView.setImageURI(uri);
                    try {
                        uploadImage(uri);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void uploadImage(Uri uri) throws URISyntaxException {
        // new File(URI) accepts only an absolute file: URI, so the crop result has to point to a
        // local file.
        File file = new File(new URI(uri.toString()));
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        // The image is sent as the multipart field img with file name img. The response carries
        // the uploaded file's URL.
        MultipartBody.Part part = MultipartBody.Part.createFormData("img", "img", body);
        addSubscription(apiProvider.getService().uploadImage(part)
                    .subscribe(new BaseResponseDataSubscriber<FileResponse>() {
                        @Override
                        public void onDataResponse(FileResponse fileResponse) {
                            // A null body leaves headUrl and the saved profile unchanged.
                            if (fileResponse != null) {
                                headUrl = fileResponse.url;
                                headView.setImageURI(headUrl);
                                saveUserInfo();
                            }
                        }
                    }));
    }

    private void loadUserInfo(){
        addSubscription(
                apiProvider.getService().getUserInfo(StringUtil.valueOf(BaseApplication.uid)).subscribe(new BaseResponseDataSubscriber<UserInfo>() {
                    @Override
                    public void onDataResponse(UserInfo userInfo) {
                        applyUserInfo(userInfo);
                    }
                })
        );
    }

    void saveUserInfo(){
        // The values are copied into finals so the response handler stores exactly what was sent,
        // even if the views change in the meantime.
        final String head = headUrl;
        final String nick = nickText.getText().toString();
        final String desc = descText.getText().toString();
        // An unset birthday sends an empty string, because getText does not return the hint.
        final String birth = birthdayText.getText().toString();

        // Validation stops the save with a toast when the nickname is empty or the head URL ends
        // in .gif. In either case no request is made.
        if (nick.length() < 1){
            ToastUtil.show("请填写名字~");
            return;
        }
        if(!TextUtils.isEmpty(head) && head.endsWith(".gif")){
            ToastUtil.show("不支持gif格式，请更换头像~");
            return;
        }

        Subscriber<BaseResponse> subscriber = new BaseResponseSubscriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse data) {
                // Code 0 means success. Only head and nick go into preferences, while birthday and
                // signature stay on the server. ModifyUserEvent is then posted on the default
                // EventBus.
                if (data.code == 0) {
                    UserPreferences.UserPreferencesEditor editor = preferences.edit();
                    editor.head().put(head);
                    editor.nick().put(nick);
                    editor.apply();
                    EventBus.getDefault().post(new ModifyUserEvent());
                    ToastUtil.show("已保存");
                } else {
                    // Any other code shows the server's message and leaves preferences unchanged.
                    ToastUtil.show(data.msg);
                }
            }
        };
        // The subscriber is registered with addSubscription before the request is subscribed to
        // it.
        addSubscription(subscriber);
                apiProvider.getService().updateUserInfo(head, nick, birth, desc)
                .subscribe(subscriber);
    }

    private void applyUserInfo(UserInfo info) {
        // Keeping the loaded head means later saves resend it even when the user never changes the
        // image.
        headUrl = info.head;
        headView.setImageURI(info.head);
        // An empty birthday leaves the text blank and shows only a hint, so later saves send an
        // empty birth.
        if (TextUtils.isEmpty(info.birth)) {
            birthdayText.setHint("我的生日");
        }
        else {
            birthdayText.setText(CountFormatter.format(info.birth));
        }
        nickText.setText(CountFormatter.format(info.nick));
        descText.setText(CountFormatter.format(info.introduction));
    }

    private void openCropper(Uri uri) {
        // Request code 3 routes the cropped image back into the crop branch of onActivityResult.
        CropActivity_
                .intentBuilder(this)
                .setUri(uri)
                .startForResult(3);
    }

}
