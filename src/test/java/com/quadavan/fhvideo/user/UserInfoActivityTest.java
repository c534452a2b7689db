/*
 * Edits a signed-in user's profile through UserInfoActivity_ and checks each change on the server,
 * in preferences and, for the nick, in the drawer. Text fields go through a row's edit dialog and
 * the birthday through the date picker. The avatar goes through the picker dialog, a gallery or
 * camera result, the crop screen and an upload, and the uploaded image is fetched back and
 * measured. Results of started activities are fed back by hand through the shadow's receiveResult,
 * and one test runs PickTask alone after a garbage collection.
 */
package com.quadavan.fhvideo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.user.prefs.UserPreferences;
import com.quadavan.fhvideo.user.provider.UserInfo;
import com.quadavan.library.BaseApplication;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.result.PickResult;
import com.vansuita.pickimage.task.PickTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Profile editing on UserInfoActivity, saved on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /** FileProvider keeps, for the JVM, the folders of the first test that used it; each test has its own. */
    @Before
    public void forgetFileProviderPaths() {
        // The cache is a static map, so it is cleared in place to drop the paths an earlier test
        // left in it.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void nickSignatureAndBirthdayAreSavedAndShownInTheDrawer() {
        // The nanoTime suffix makes the nick unique, so waiting for it on screen cannot match an
        // earlier test's user.
        final String nick = "tester-" + System.nanoTime();
        AppTestSupport.signInAsUser(nick);
        MainActivity main = AppTestSupport.openMain();
        // the home feed's own toast comes first
        RecyclerView feed = (RecyclerView) AppTestSupport.indexPage(main).getView().findViewById(R.id.recyclerView);
        // Waiting for feed titles lets that toast show before any save, so the latest toast read
        // later is the save's.
        AppTestSupport.await(() -> AppTestSupport.titles(feed).size() > 0);
        // Once signed in, the drawer nickname opens the author page, whose edit button leads to
        // the profile.
        main.findViewById(R.id.nickname).performClick();
        AuthorCreationActivity_ author = AppTestSupport.openNext(main, AuthorCreationActivity_.class);
        author.findViewById(R.id.edit).performClick();
        final UserInfoActivity_ info = AppTestSupport.openNext(author, UserInfoActivity_.class);
        // The profile counts as loaded once it shows the nick the server holds.
        AppTestSupport.await(() -> nick.equals(text(info, R.id.nickValue)));

        edit(info, R.id.nick, "新名字");
        // The save is first confirmed on the server, and then the toast, preferences and drawer
        // are checked.
        AppTestSupport.await(() -> "新名字".equals(me().nick));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("新名字", new UserPreferences(info).nickname().get());
        assertEquals("新名字", text(main, R.id.nickname));

        edit(info, R.id.shortDesc, "一句签名");
        AppTestSupport.await(() -> "一句签名".equals(me().introduction));

        info.findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 10 here is the eleventh month.
        assertEquals(1990, picker.getDatePicker().getYear());
        assertEquals(10, picker.getDatePicker().getMonth());
        // Month index 2 is March, so the server must store 2001-03-04.
        picker.updateDate(2001, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> "2001-03-04".equals(me().birth));
        // Saving the birthday must leave the earlier nick as it was.
        assertEquals("新名字", me().nick);
    }

    @Test
    public void anEmptyNickIsRefused() {
        final String nick = "tester-" + System.nanoTime();
        AppTestSupport.signInAsUser(nick);
        final UserInfoActivity_ info = openProfile(nick);

        edit(info, R.id.nick, "");
        // The empty nick is refused on screen with a toast, and the server's nick stays the same.
        AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("请填写名字~", ShadowToast.getTextOfLatestToast());
        assertEquals(nick, me().nick);
    }

    @Test
    public void anAvatarPickedOrTakenCroppedAndUploadedBecomesTheHead() throws Exception {
        final String nick = "tester-" + System.nanoTime();
        AppTestSupport.signInAsUser(nick);
        final UserInfoActivity_ info = openProfile(nick);
        // The source is 400 by 600, so a 300 by 300 head shows the upload is not the raw picture.
        Uri picked = image(400, 600);

        Intent gallery = pick(info, "从手机相册选择");
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery answer is fed back as the result of the intent the screen started, with the
        // picked Uri as data.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // An empty before lets any uploaded head count as new.
        String head = cropAndUpload(info, "");

        // the camera writes its photo to the app's own content Uri and answers with no data
        Intent camera = pick(info, "拍照");
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Writing the picked PNG's bytes to that Uri gives the screen a photo to read, as the
        // camera would have saved it.
        try (OutputStream out = info.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(new File(picked.getPath()).toPath()));
        }
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        // Passing the first head makes the wait hold out for a second, different upload.
        cropAndUpload(info, head);
    }

    /** A pick's task made before a garbage collection still reads the picture once it runs. */
    @Test
    public void aPickTaskStillReadsThePictureAfterAGarbageCollection() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Uri picked = image(400, 600);
        PickSetup setup = new PickSetup();
        PickTask task = new PickTask(screen, setup);
        // The collection runs after the task is made and before it executes, which is the order
        // this test checks.
        System.gc();

        // The result is awaited for at most 10 seconds. An error or another Uri fails the test,
        // and the setup must then report a width of 300.
        PickResult result = task.execute(new Intent().setData(picked)).get(10, TimeUnit.SECONDS);
        assertNull(result.getError());
        assertEquals(picked, result.getUri());
        assertEquals(300, setup.getWidth());
    }

    /** Taps the avatar and the picker's button; returns the intent it started. */
    private static Intent pick(UserInfoActivity_ info, String button) {
        info.findViewById(R.id.headLayout).performClick();
        // The await's condition holds from the start, and the picker is then read as the latest
        // dialog.
        AppTestSupport.await(() -> true);
        AppTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
        // Taking the next result intent also removes it, so the next call sees only newer starts.
        return shadowOf(info).getNextStartedActivityForResult().intent;
    }

    /** Crops the picked image on the crop screen; returns the new head, a square upload. */
    private static String cropAndUpload(UserInfoActivity_ info, String before) throws Exception {
        // peek checks for the crop start without consuming it, and the get below takes it.
        AppTestSupport.await(() -> shadowOf(info).peekNextStartedActivityForResult() != null);
        Intent cropping = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity_.class.getName(), cropping.getComponent().getClassName());
        final CropActivity_ crop = AppTestSupport.open(CropActivity_.class, cropping);
        // Done is pressed only once the crop view has a drawable, that is, once the picture has
        // loaded.
        AppTestSupport.await(() -> ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null);
        crop.findViewById(R.id.buttonDone).performClick();
        AppTestSupport.await(() -> crop.isFinishing());
        // The crop screen's result code and intent are handed back to the profile as the result of
        // the cropping request.
        shadowOf(info).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The head must point into the upload folder and differ from before, so a stale head does
        // not end the wait.
        AppTestSupport.await(() -> me().head.contains("/files/img/upload/") && !me().head.equals(before));
        Bitmap head;
        // The head URL is opened and decoded to check the stored image's size, not only its
        // address.
        try (InputStream in = new URL(me().head).openStream()) {
            head = BitmapFactory.decodeStream(in);
        }
        assertEquals(300, head.getWidth());
        assertEquals(300, head.getHeight());
        assertEquals(me().head, new UserPreferences(info).head().get());
        return me().head;
    }

    private static UserInfoActivity_ openProfile(final String nick) {
        final UserInfoActivity_ info = AppTestSupport.open(UserInfoActivity_.class, null);
        AppTestSupport.await(() -> nick.equals(text(info, R.id.nickValue)));
        return info;
    }

    /** Taps the row, types the value in its dialog and confirms. */
    private static void edit(Activity screen, int row, String value) {
        screen.findViewById(row).performClick();
        // The row's click shows an AlertDialog, found as the latest dialog, with its text field
        // under R.id.edit.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static UserInfo me() {
        // BaseApplication.uid holds the signed-in id as a string, and each call asks the server
        // again, which is what lets the awaits poll it.
        return AppTestSupport.serverUser(Long.parseLong(BaseApplication.uid));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A picture in the app's cache: red above, blue below. */
    static Uri image(int width, int height) throws Exception {
        // Rows above half the height are red and the rest blue: for 600 rows, 0 to 299 are red and
        // 300 to 599 blue.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, y < height / 2 ? Color.RED : Color.BLUE);
            }
        }
        // The file name is fixed, so each call overwrites the last picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file Uri, so its getPath gives the file that the camera step copies from.
        return Uri.fromFile(file);
    }
}
