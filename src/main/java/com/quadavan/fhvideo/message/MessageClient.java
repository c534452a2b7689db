package com.quadavan.fhvideo.message;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quadavan.fhvideo.message.db.DatabaseHelper;
import com.quadavan.fhvideo.message.db.GroupDao;
import com.quadavan.fhvideo.message.db.MessageDao;
import com.quadavan.fhvideo.message.db.local.Group;
import com.quadavan.fhvideo.message.db.local.Message;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONObject;

public final class MessageClient extends MessagePushHandler {

    private static MessageClient instance_;
    private DatabaseHelper databaseHelper;

    private Context appContext;

    private MessageClient(Context context) {
        appContext = context;
    }

    public static MessageClient getInstance(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MessageClient(context.getApplicationContext());
            instance_.initDaos();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void initDaos() {
        databaseHelper = OpenHelperManager.getHelper(appContext, DatabaseHelper.class);
        try {
            groupDao = new GroupDao(databaseHelper.getDao(Group.class));
        } catch (SQLException e) {
            Log.e("MessageClient_", "Could not create DAO groupDao", e);
        }
        try {
            messageDao = new MessageDao(databaseHelper.getDao(Message.class));
        } catch (SQLException e) {
            Log.e("MessageClient_", "Could not create DAO messageDao", e);
        }
        ensureFeedbackGroup();
    }

    void handleSenderMessages(final Context context, final JSONObject jsonObject) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MessageClient.super.handleSenderMessages(context, jsonObject);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void showNotification(final Context context, final JSONObject obj) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MessageClient.super.showNotification(context, obj);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void markMessageReceived(final Context context, final JSONObject jsonObject) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MessageClient.super.markMessageReceived(context, jsonObject);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void handleCustomMessage(final Context context, final String content, final String custom) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MessageClient.super.handleCustomMessage(context, content, custom);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
