/*
 * Collects a description, tags and a required music style before publishing the image named by the
 * "outFilePath" extra. Tags come back from PhotoTagListAct and the style from MusicTypeAct, both
 * through handleActivityResult. The style code is kept in musicStyle, while its name is only
 * displayed. The publish button sets isPublishing and starts location through the application,
 * handing over to PublishLocationListener. resetPublishing clears the flag so the button works
 * again.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.view.UITextView;

public class PublishAct extends NoTitleFragAct {

    private final int REQUEST_TAG = 100;// 请求标签的code
    private final int REQUEST_MUSIC = 101;
    private ImageView photoView;// 需要上传的图片

    private DisplayImageOptions imageOptions;
    EditText descriptionInput;// 详情
    private TextView selectedTagText;// 标签
    /**
     * Read from the "ischange" extra, defaulting to false. When true, the publish button shows
     * different text.
     */
    private Boolean isChange;// 是否从换一张而来

    private UITextView publishButton;
    String filePath;
    String selectedTags;

    private RelativeLayout addTagLayout;
    private TextView musicStyleText;// 音乐风格
    private RelativeLayout musicStyleLayout;
    String musicStyle;// 音乐风格

    public PublishAct() {
        apiConnection = new PublishServiceConnection(this);
        handler = new PublishHandler(this);
    }

    // 重置发布状态
    static void resetPublishing(PublishAct act) {
        // Static and package-private, so classes in this package that hold the activity can clear
        // the flag.
        act.isPublishing = false;
    }

    @Override
    public final void initContent() {
        rootView = getLayoutInflater().inflate(R.layout.lay_act_publish, null);
        setContentView(rootView);
        disableSwipeGesture();

        // "" means no style has been chosen, and publishing is refused until MusicTypeAct returns
        // one.
        musicStyle = "";

        // 标题初始化
        setupTitleBar(R.id.titleView, false, null, -1, getResources().getString(R.string.publish), null,
                true, getResources().getString(R.string.cancel), -1);

        isChange = getIntent().getBooleanExtra("ischange", false);

        bindApiService();

        initData();
    }

    public final void initData() {

    }

    @Override
    public final void onCleanup() {
    }

    @Override
    public final boolean handleBack() {
        finishWithAnimation(FadeDirection.FADE2RIGHT, true);
        return true;
    }

    /**
     * Blocks repeated publish taps from the moment a publish starts until resetPublishing clears
     * it.
     */
    boolean isPublishing = false;

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent content) {
        // 标签内容回传
        if (requestCode == REQUEST_TAG && content != null) {
            selectedTags = content.getStringExtra("tagSelect");
            selectedTagText.setText(selectedTags);
        }

        // 音乐风格内容回传
        if (requestCode == REQUEST_MUSIC && resultCode == RESULT_OK) {
            musicStyle = content.getStringExtra("musicStyle");
            musicStyleText.setText(content.getStringExtra("musicStyleName"));
        }

    }

    public final void initViews() {
        // 初始化视图控件
        photoView = (ImageView) findViewById(R.id.ivPhoto);
        descriptionInput = (EditText) findViewById(R.id.etDescription);
        publishButton = (UITextView) findViewById(R.id.tvPublish);
        publishButton.setOnClickListener(this);

        addTagLayout = (RelativeLayout) findViewById(R.id.rlAddTag);
        addTagLayout.setOnClickListener(this);
        musicStyleLayout = (RelativeLayout) findViewById(R.id.rlMusicStyle);
        musicStyleLayout.setOnClickListener(this);
        selectedTagText = (TextView) findViewById(R.id.tvSelectedTag);
        musicStyleText = (TextView) findViewById(R.id.tvMusicTyleName);

        // 初始化图片等
        filePath = getIntent().getStringExtra("outFilePath");
        imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();

        ImageLoader.getInstance().displayImage("file://" + filePath, photoView);

        if (isChange) publishButton.setText(getResources().getString(R.string.PublishThenExchenge));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The right title button is the cancel action set up in initContent.
        if (id == R.id.llTitleRight) {
            finishWithAnimation(FadeDirection.FADE2RIGHT, true);
        } else if (id == R.id.rlAddTag) {
            Intent intent = new Intent(this, PhotoTagListAct.class);
            intent.putExtra("tagSelect", selectedTags);
            startActivityForResult(intent, REQUEST_TAG);
            finishWithAnimation(FadeDirection.FADE2LEFT, false);
        } else if (id == R.id.rlMusicStyle) {
            // 音乐风格
            Intent intent = new Intent(this, MusicTypeAct.class);
            startActivityForResult(intent, REQUEST_MUSIC);
            finishWithAnimation(FadeDirection.FADE2LEFT, false);
        } else if (id == R.id.tvPublish) {
            // Order matters: the repeat-tap guard runs before the style check, and the flag is set
            // only after both pass.
            if (isPublishing) return;
            if (musicStyle.equals("")) {
                showToast(getResources().getString(R.string.musicstyleblank));
                return;
            }
            isPublishing = true;

            // 提交照片
            showLoading(false);
            final LoreleyApp app = (LoreleyApp) getApplication();
            app.startLocation(new PublishLocationListener(this));
        }

    }
}
