package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;

final class ProvinceCitySelectHandler extends Handler {
    final ProvinceCitySelectAct activity;

    ProvinceCitySelectHandler(ProvinceCitySelectAct provinceCitySelectAct) {
        this.activity = provinceCitySelectAct;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // Only what 100 is handled, by hiding loading and running showCities; all other
            // messages are ignored.
            case 100:
                activity.hideLoading();
                activity.showCities();
                return;
            default:
                return;
        }
    }
}
