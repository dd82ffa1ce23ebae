/*
 * Shows the user's music list with pull-to-refresh and starts a capture-and-publish flow from an
 * action sheet. Position 0 opens the local image picker and position 1 opens the TuSdk camera. A
 * capture goes straight into the TuSdk turn-and-cut editor, and the edited file path is handed to
 * PublishAct. A RESULT_OK from the picker or from PublishAct reloads the list through
 * requestMusicList. The sdkHelper field is shared by the camera and editor steps, and the global
 * TuSdk animation settings are changed before the editor is pushed.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayout;
import com.brivofen.bz.loreley.adapter.MyMusicAdapter;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.data.MyMusicData;
import com.brivofen.bz.loreley.view.recycleview.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.activity.ActivityObserver;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.TuAnimType;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

/**
 * 音乐列表
 */
public class MyAllMusicAct extends NoTitleFragAct implements OnItemClickListener,
        TuCameraFragment.TuCameraFragmentDelegate, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {
    private String TAG = "MyAllMusicAct";
    private RecyclerView recyclerView;
    View emptyView;
    List<MyMusicData> musicList;
    MyMusicAdapter musicAdapter;
    SwipyRefreshLayout refreshLayout;
    /**
     * Picker and publish results share the reload branch in handleActivityResult, while camera
     * results take their own branch.
     */
    private final int REQUEST_PICK_IMAGE = 100;
    private final int REQUEST_PUBLISH = 102;
    private final int REQUEST_CAMERA_RESULT = 103;
    private final int REQUEST_CODE_101 = 101;
    private final int REQUEST_CODE_102 = 102;
    private final int REQUEST_CODE_103 = 103;
    private final int REQUEST_CODE_104 = 104;
    /**
     * Created lazily on the first camera request, then replaced by a new instance when the editor
     * is pushed after a capture.
     */
    public TuSdkHelperComponent sdkHelper;// 拍照组件

    /**
     * The connection and handler are set here, so they exist before initContent calls
     * bindApiService.
     */
    public MyAllMusicAct() {
        apiConnection = new MyAllMusicServiceConnection(this);
        handler = new MyAllMusicHandler(this);
    }

    @Override
    public final void initContent() {
        rootView = getLayoutInflater().inflate(R.layout.lay_act_my_all_musc, null);
        setContentView(rootView);

        // 标题
        setupTitleBar(R.id.titleView, true, null, R.drawable.ic_err_gray, getResources()
                .getString(R.string.myAllMusics), null, false, null, -1);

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
        // Returns true to consume the back press, after calling finishWithAnimation with
        // FADE2RIGHT.
        finishWithAnimation(FadeDirection.FADE2RIGHT, true);
        return true;
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE: // 选照片
            case REQUEST_PUBLISH: // 发布
                // Only RESULT_OK triggers a reload, with typeID "0" and insert=false.
                if (resultCode == RESULT_OK)// 成功
                    requestMusicList("0", false);
                break;
            case REQUEST_CAMERA_RESULT:
                // Result codes are matched by value. 528005 only calls finish. 528006 is passed to
                // this activity's caller with the same code and data, then finish. Any other code
                // is ignored.
                switch (resultCode) {
                    case 528005:
                        finish();
                        break;
                    case 528006:
                        setResult(528006, data);
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position, int id) {
        // The sheet is hidden before either branch runs, so it is also hidden when the camera
        // check below returns early.
        hideActionSheet();
        // Positions other than 0 and 1 do nothing beyond hiding the sheet.
        switch (position) {
            case 0:// 选择照片
                Intent intent = new Intent(this, LocalImageDirSelectAct.class);
                intent.putExtra("showTitleRight", false);
                intent.putExtra("isPublish", true);
                intent.putExtra("showServerPhotos", false);
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                finishWithAnimation(FadeDirection.FADE2LEFT, false);
                break;
            case 1:// 拍照
                // Stops here when CameraHelper.showAlertIfNotSupportCamera returns true.
                if (CameraHelper.showAlertIfNotSupportCamera(this))
                    return;
                // 相机配置项
                TuCameraOption option = new TuCameraOption();
                option.setSaveToAlbum(true);
                option.setEnableFilters(false);
                option.setShowFilterDefault(false);
                option.setEnableFilterConfig(false);
                option.setSaveLastFilter(false);
                option.setAutoSelectGroupDefaultFilter(false);
                option.setEnableFiltersHistory(false);
                option.setEnableOnlineFilter(false);
                option.setDisplayFiltersSubtitles(false);
                option.setEnableLongTouchCapture(true);

                //设置调用组件
                TuCameraFragment fragment = option.fragment();
                fragment.setDelegate(this);
                // Reuses an existing helper rather than building one per tap.
                if (sdkHelper == null) {
                    sdkHelper = new TuSdkHelperComponent(this);
                }
                sdkHelper.presentModalNavigationActivity(fragment, true);
        }
    }


    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {

    }

    public final void initViews() {
        // Refresh gestures go to MyAllMusicRefreshListener, which is built with this activity.
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyRefreshLayout);
        refreshLayout.setOnRefreshListener(new MyAllMusicRefreshListener(this));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        emptyView = findViewById(R.id.vEmpty);
        musicList = new ArrayList<MyMusicData>();
        // musicList starts empty, and item clicks go to MyAllMusicItemClickListener.
        musicAdapter = new MyMusicAdapter(musicList, getLayoutInflater(), new MyAllMusicItemClickListener(this));
        recyclerView.setAdapter(musicAdapter);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llTitleLeft) {
            finishWithAnimation(FadeDirection.FADE2RIGHT, true);
        } else if (id == R.id.llTitleRight) {
            // The right title button starts ToRecordAct without asking for a result.
            Intent intent = new Intent(this, ToRecordAct.class);
            startActivity(intent);
            finishWithAnimation(FadeDirection.FADE2LEFT, false);
        }
    }

    /**
     * Shows loading first, then requests the list for the given type. The callback receives this
     * activity and the insert flag.
     */
    public final void requestMusicList(String typeID, boolean insert) {
        showLoading(false);
        serviceApi.musicList(typeID, new MyAllMusicLoadCallback(this, insert));
    }

    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result) {
        // 关闭相机
        fragment.hubDismissRightNow();
        fragment.dismissActivityWithAnim();

        //进入编辑
        TuEditTurnAndCutOption option = new TuEditTurnAndCutOption();
        option.setEnableFilters(true);
        option.setEnableFiltersHistory(true);
        option.setEnableOnlineFilter(true);
        option.setDisplayFiltersSubtitles(true);
        option.setSaveToAlbum(true);

        TuEditTurnAndCutFragment editFragment = option.fragment();
        // Decodes the captured image from the path in the SDK result into the bitmap the editor
        // works on.
        Bitmap bitmap = BitmapFactory.decodeFile(result.imageSqlInfo.path);
        editFragment.setImage(bitmap);
        editFragment.setDelegate(this);

        // 页面切换动画
        ActivityObserver.ins.setAnimPush(TuAnimType.push);
        ActivityObserver.ins.setAnimPop(TuAnimType.empty);
        ActivityObserver.ins.setAnimDismiss(TuAnimType.empty);
        ActivityObserver.ins.setAnimPresent(TuAnimType.push);

        // A fresh helper replaces the one used for the camera before the editor is pushed.
        sdkHelper = new TuSdkHelperComponent(this);
        sdkHelper.pushModalNavigationActivity(editFragment);
    }


    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result) {
        return false;
    }

    @Override
    public void onTuAlbumDemand(TuCameraFragment fragment) {

    }

    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        // When the editor shows its own result preview it is left as is. Otherwise it is dismissed
        // here before PublishAct starts.
        if (!fragment.isShowResultPreview()) {
            fragment.hubDismissRightNow();
            fragment.dismissActivityWithAnim();
        }
        String path = result.imageSqlInfo.path;
        //发布
        Intent intent = new Intent(this, PublishAct.class);
        // PublishAct reads this path in its initViews. Its RESULT_OK comes back under
        // REQUEST_PUBLISH and reloads the list.
        intent.putExtra("outFilePath", path);
        startActivityForResult(intent, REQUEST_PUBLISH);
        finishWithAnimation(FadeDirection.FADE2LEFT, false);
    }

    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        return false;
    }

}
