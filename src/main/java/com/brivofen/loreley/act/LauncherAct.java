/*
 * Shows the first-run guide, or sends the user straight to MainAct when the stored autoLogin flag
 * is set. On the guide path the layout is inflated and the API service bound. initViews then fills
 * a ViewPager with three language-specific guide images and wires the login and register buttons.
 * A tap on either button first reports the device through serviceApi, with the button id passed to
 * LauncherCallback. Separately, the invite window's buttons either submit a typed invite code or
 * open an external app through a URI built from a join code.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页面
 * 
 */
public class LauncherAct extends NoTitleFragAct {

    public LauncherAct() {
        // Both the connection and the handler are created in the constructor, before any lifecycle
        // call, so they exist by the time initContent binds the API service.
        apiConnection = new LauncherServiceConn(this);
        handler = new LauncherHandler(this);
    }

    private ViewPager viewPager; // viewpager
    private List<View> guideViews; // 引导图片资源
    RadioGroup radioGroup;

    InviteInfo inviteInfo;

    private final int REQUEST_LOGIN = 100;
    private final int REQUEST_REGISTER = 101;
    private final int REQUEST_CODE_C = 102;
    private final int REQUEST_CODE_D = 103;

    private final int RESULT_CODE_E = 200;
    private final int RESULT_CODE_F = 201;
    private final int RESULT_CODE_G = 202;
    private final int RESULT_CODE_H = 203;

    @Override
    public final void initContent() {
        // 同步友盟的在线参数
        AnalyticsConfig.enableEncrypt(true);
        MobclickAgent.updateOnlineConfig(this);

        // 如果自动登录存在,那么直接进入首页,否则进入登录注册页
        if (PreferenceUtils.getBoolean2(this,
                "spNameUser", "autoLogin")) {

            // 直接进入首页
            startActivity(new Intent(this, MainAct.class));
            finish();

        } else {

            disableSwipeGesture();

            // 显示导航页
            rootView = this.getLayoutInflater().inflate(
                    R.layout.lay_act_launcher, null);
            setContentView(rootView);

            // Binding happens only on the guide branch, after setContentView, so the auto-login
            // path never opens the API connection.
            bindApiService();
        }
    }

    /**
     * 根据语言类型显示不同的导航图片
     */
    private void initGuidePages() {

        // 导航页的语言
        int[] guideIcons = new int[3];
        // The array always ends with three entries: one set per known language, or three zero ids
        // for any other value. Three pages match the three dots set up in initViews.
        switch (LoreleyApp.getCurrentLanguage()) {
        case 0:
            guideIcons = new int[] { R.drawable.ic_launcher_cn_0,
                    R.drawable.ic_launcher_cn_1,
                    R.drawable.ic_launcher_cn_2 };
            break;
        case 1:
            guideIcons = new int[] { R.drawable.ic_launcher_tw_0,
                    R.drawable.ic_launcher_tw_1,
                    R.drawable.ic_launcher_tw_2 };
            break;
        case 2:
            guideIcons = new int[] { R.drawable.ic_launcher_us_0,
                    R.drawable.ic_launcher_us_1,
                    R.drawable.ic_launcher_us_2 };
            break;
        default:
            break;
        }

        // 生成对应图片资源的ImageView
        for (int i = 0; i < guideIcons.length; i++) {
            // Views are appended, so guideViews must be created and empty before this runs;
            // initViews does that first. Calling this twice would double the pages.
            View view = getLayoutInflater().inflate(
                    R.layout.lay_item_launcher_0, null);
            ImageView ivGuide = (ImageView) view
                    .findViewById(R.id.ivGuide);
            ivGuide.setImageResource(guideIcons[i]);
            guideViews.add(view);
        }
    }

    /**
     * Serves the prebuilt guideViews list directly. Each page's key object is its own view, which
     * is why isViewFromObject can compare by identity and destroyItem can remove a page by
     * position.
     */
    final class GuidePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container,
                int position, Object object) {
            container.removeView(guideViews.get(position));
        }

        @Override
        public int getCount() {
            return guideViews.size();
        }

        @Override
        public boolean isViewFromObject(View view,
                Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                int position) {
            container.addView(guideViews.get(position));
            return guideViews.get(position);
        }
    }

    /**
     * 立即登录/注册按钮回调
     * 
     * @param id 按钮的Id
     */
    public final void onLoginOrRegisterClick(int id) {

        // Ids other than the two buttons are ignored. Both branches start the next screen before
        // finishing this one with a left fade.
        switch (id) {
        case R.id.tvLogin:

            // 进入登录页面
            startActivity(new Intent(this,
                    LoginPhoneOrEmailAct.class));
            finishWithAnimation(
                    FadeDirection.FADE2LEFT, true);
            break;

        case R.id.tvRegister:

            // 进入注册页面
            startActivity(new Intent(this,
                    RegistSmsAct.class));
            finishWithAnimation(
                    FadeDirection.FADE2LEFT, true);
            break;

        default:
            break;
        }
    }

    @Override
    public final void handleActivityResult(
            int requestCode, int resultCode,
            Intent data) {
    }

    @Override
    public final void onCleanup() {

    }

    /**
     * 上报设备信息<BR>
     * 点击登录或注册按钮时,先上报设备信息
     * 
     * @param id
     */
    public final void reportDeviceInfo(int id) {

        // 显示等待的dialog
        showLoading(false);

        // 设备信息
        serviceApi
                .registerDevice(AppUtils
                        .getDeviceId(this),
                        AppUtils
                                .getDeviceName(),
                        String.format(
                                "%sx%s",
                                getResources()
                                        .getDisplayMetrics().heightPixels,
                                getResources()
                                        .getDisplayMetrics().widthPixels),
                        "Android", AppUtils
                                .getSystemVersion(),
                        new LauncherCallback(
                                this, id));
    }

    /**
     * Holds the codes that onClick reads; oneKeyJoinCode goes to openQrCodeScheme, which falls
     * back to a fixed key when it is null or empty.
     */
    final class InviteInfo {
        String inviteCode;
        String oneKeyJoinCode;

        public InviteInfo() {
        }
    }

    /**
     * 响应返回键点击
     */
    @Override
    public final boolean handleBack() {
        finishWithAnimation(FadeDirection.FADE2RIGHT,
                true);
        return true;
    }

    public final void initViews() {

        // InviteInfo is recreated each time initViews runs, so any codes set on the previous
        // instance are dropped.
        inviteInfo = new InviteInfo();

        // 初始化viewpager
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // 添加onPageChangageListener
        viewPager
                .setOnPageChangeListener(new LauncherPageChangeListener(
                        this));

        // 设置viewpager的缓存页面数量
        viewPager.setOffscreenPageLimit(3);

        // 装引导图片的容器
        guideViews = new ArrayList<View>();

        // 添加引导图片
        initGuidePages();

        // 设置适配器
        viewPager.setAdapter(new GuidePagerAdapter());

        // Both buttons route through onClick below, where they trigger the device report rather
        // than opening a screen.
        findViewById(R.id.tvLogin)
                .setOnClickListener(this);
        findViewById(R.id.tvRegister)
                .setOnClickListener(this);

        // 导航小圆点
        radioGroup = (RadioGroup) findViewById(R.id.rgLauncher);
        ((RadioButton) radioGroup.getChildAt(0))
                .setChecked(true);
        ((RadioButton) radioGroup.getChildAt(0))
                .setEnabled(false);
        ((RadioButton) radioGroup.getChildAt(1))
                .setEnabled(false);
        ((RadioButton) radioGroup.getChildAt(2))
                .setEnabled(false);
    }

    @Override
    public void onClick(View v) {

        // Clicks refused by AppUtils.isClickAllowed are dropped before any branch runs, for every
        // button handled here.
        if (!AppUtils.isClickAllowed()) {
            return;
        }

        switch (v.getId()) {

        case R.id.llTitleLeft:
            finishWithAnimation(
                    FadeDirection.FADE2RIGHT,
                    true);
            break;

        case R.id.tvInviteWindowOneKeyJoin:

            hideInviteWindow();

            // Whether the external launch succeeded is not checked here; the invite window is
            // already hidden either way.
            openQrCodeScheme(inviteInfo.oneKeyJoinCode);

            break;

        case R.id.tvInviteWindowSure:

            hideInviteWindow();

            // 获取其中的邀请码
            String iCode = inviteCodeEdit
                    .getText().toString().trim();
            // The text is trimmed first, so input of only spaces counts as blank and gets the
            // toast instead of a server call.
            if (iCode.equals("")) {
                showToast(getResources()
                        .getString(
                                R.string.invitecodeblank));
            } else {
                serviceApi
                        .submitInviteCode(iCode,
                                new LauncherRequestCallback(
                                        this));
            }
            break;

        case R.id.tvLogin:
        case R.id.tvRegister:
            // Login and register do not open their screens here; reportDeviceInfo runs first and
            // hands the button id to LauncherCallback along with this activity.
            reportDeviceInfo(v.getId());
            break;

        default:
            break;
        }
    }

    /**
     * 程序外部唤起QQ客户端,直接进入二维码扫描界面<br>
     * 
     * @param code
     */
    private boolean openQrCodeScheme(String code) {
        // Starts true and becomes false only when startActivity throws, for example an
        // ActivityNotFoundException when no installed app handles the URI.
        boolean isLaunchSuccess = true;

        // 二维码schema
        if (TextUtils.isEmpty(code)) {
            // A null or empty code is replaced by a fixed key, so the URI always ends in some key.
            code = "QQ_GROUP_KEY_PLACEHOLDER";
        }
        String schema = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + code;

        // The intent has data but no action or component, so it is resolved by the URI alone.
        Intent intent = new Intent();
        intent.setData(Uri.parse(schema));
        try {
            startActivity(intent);
        } catch (Exception e) {
            isLaunchSuccess = false;
        }
        return isLaunchSuccess;
    }

}
