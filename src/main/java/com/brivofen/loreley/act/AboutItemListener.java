/*
 * Turns a tap on one of the four rows of the about page into a WebsAct launch. The launch carries
 * a localized title and a page address with AppUtils.getLanguageCode appended. It then closes the
 * about screen with a left fade.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;

/**
 * 关于页面的listView数据的点击监听器
 */
final class AboutItemListener implements OnItemClickListener {

	final AboutAppAct activity;

	AboutItemListener(AboutAppAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(View view, int position, int id) {
		// Positions outside 0 to 3 match no case, so WebsAct is still started but without extras,
		// and it then loads no page.
		Intent intent = new Intent(activity, WebsAct.class);
		switch (position) {
		// 常见问题
		case 0:
			intent.putExtra("titleCenter", activity.getResources().getString(R.string.usualQuestions));
			intent.putExtra("loadUrl", "https://www.app.example/info/qa?lang="
					+ AppUtils.getLanguageCode());
			break;
		// 制作团队
		case 1:
			intent.putExtra("titleCenter", activity.getResources().getString(R.string.productionTeam));
			intent.putExtra("loadUrl", "https://www.app.example/info/team?lang="
					+ AppUtils.getLanguageCode());
			break;
		// 授权及协议
		case 2:
			intent.putExtra("titleCenter", activity.getResources().getString(R.string.permitAndProtocol));
			intent.putExtra("loadUrl", "https://www.app.example/info/eula"
					+ "?lang=" + AppUtils.getLanguageCode());
			break;
		// 隐私保护
		case 3:
			intent.putExtra("titleCenter", activity.getResources().getString(R.string.privateProtect));
			intent.putExtra("loadUrl", "https://www.app.example/info/privacy?lang="
					+ AppUtils.getLanguageCode());
			break;
		}
		activity.startActivity(intent);
		// The about activity finishes right after the launch, so it is no longer on the stack
		// beneath the web page.
		activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
	}

}
