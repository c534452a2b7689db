package com.quadavan.fhvideo.main.helper;

import android.content.Context;

import com.quadavan.fhvideo.FhvideoApplication;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.api.ApiService;
import com.quadavan.fhvideo.main.LikeGameActivity_;
import com.quadavan.fhvideo.main.pref.SelectGamePrefs;
import com.quadavan.fhvideo.main.db.remote.PreSelectResult;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.util.NumberUtils;

public class GameSelectChecker extends SubscriptionHolder {

    public void checkSelectGame(final Context context) {
        final SelectGamePrefs selectGame = new SelectGamePrefs(context);
        if(selectGame.selectedUid().get() != NumberUtils.parseLong(FhvideoApplication.uid)) {
            ApiService api = ApiFactory.getInstance(context).getService();
            BaseResponseDataSubscriber subscriber = new BaseResponseDataSubscriber<PreSelectResult>() {
                @Override
                public void onDataResponse(PreSelectResult data) {
                    handlePreSelectResult(data);
                }

                public void handlePreSelectResult(PreSelectResult preSelectResult) {
                    if(preSelectResult.selected == 0) {
                        LikeGameActivity_.intentBuilder(context).start();
                    } else {
                        selectGame.edit().selectedUid().put(NumberUtils.parseLong(FhvideoApplication.uid)).apply();
                    }
                }
            };
            addSubscription(subscriber);
            api.preSelect().subscribe(subscriber);
        }
    }
}
