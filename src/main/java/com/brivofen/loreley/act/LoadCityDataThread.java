/*
 * Loads ProvinceCitySelectAct's region data by handing the bundled raw XML to RegionParser. If
 * parsing throws an IOException, the activity is closed with a right fade and AppUtils.handleError
 * is called.
 */
package com.brivofen.loreley.act;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.utils.xml.RegionParser;

import java.io.IOException;
import java.io.InputStream;

/** 加载城市数据线程类 */
final class LoadCityDataThread extends Thread {

	/** 主进程对象引用 */
	final ProvinceCitySelectAct activity;
	
	/** 创建加载城市数据线程
	 * @param act	主进程对象引用
	 */
	LoadCityDataThread(final ProvinceCitySelectAct act) {
		activity = act;
	}
	
	@Override
	public void run() {
        // Runs off the UI thread. Success is reported to cityDataHandler as message 100.
        final InputStream inputStream = activity.getResources().openRawResource(R.raw.china);
        try {
        	// 解析XML数据
			RegionParser.parse(inputStream);
			activity.cityDataHandler.obtainMessage(100).sendToTarget();
		} catch (IOException e) {
			// finishWithAnimation touches views, so it is posted to the UI thread instead of
			// running on this worker thread.
			activity.runOnUiThread(new Runnable() { public void run() { activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2RIGHT, true); } });
			AppUtils.handleError();
		} finally {
            // The stream is closed on both the success and failure paths, and an exception thrown
            // while closing is swallowed.
            if (null != inputStream) {
                try {
					inputStream.close();
				} catch (IOException e) {
				}
            }
        }
	}
}
