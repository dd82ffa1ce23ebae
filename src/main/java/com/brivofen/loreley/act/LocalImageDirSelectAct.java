/*
 * Lists local image folders, each with a cover thumbnail and an image count, and also offers a
 * storage rescan, a server photo picker and a camera. Intent extras decide the options:
 * showServerPhotos reveals the server entry, showTitleRight the camera button, isNeedCut a fixed
 * square crop, and isPublish whether an edited photo goes on to PublishAct or back to the caller.
 * Folder loading runs LocalImageDirLoader on a new thread, and ImageDirAdapter shows whatever
 * imageDirList holds. A camera shot flows from onTuCameraFragmentCaptured into a rotate-and-crop
 * editor, whose onTuEditTurnAndCutFragmentEdited callback ends the flow. Results of child screens
 * are passed up through handleActivityResult.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.imgutl.imgloader2.FolderInfo;
import com.brivofen.loreley.imgutl.imgloader2.ImageItem;
import com.brivofen.loreley.imgutl.imgloader2.ImageLoader2;
import com.brivofen.loreley.imgutl.imgloader2.MediaLoader;
import com.brivofen.loreley.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.activity.ActivityObserver;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.TuAnimType;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

/**
 * 选择和展示本地图片目录<BR>
 * 图片裁切和变形
 * 
 */
public class LocalImageDirSelectAct extends
        NoTitleFragAct implements
        TuCameraFragment.TuCameraFragmentDelegate,
        TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {

    public LocalImageDirSelectAct() {
        // Only a handler is created here; this screen sets no apiConnection and never binds the
        // API service.
        handler = new LocalImageDirHandler(this);
    }

    private LinearLayout iCloudLayout;
    private TextView scanText;
    private ListView dirListView;
    /**
     * Starts as an empty list so the adapter can be attached before any folder is loaded;
     * ImageDirAdapter reads it by position on every layout pass.
     */
    List<FolderInfo> imageDirList = new ArrayList<FolderInfo>();
    ImageDirAdapter dirAdapter;
    MediaLoader localImageLoader;
    /**
     * Created lazily on the first camera open, then replaced by a fresh instance when the editor
     * is pushed.
     */
    public TuSdkHelperComponent tuSdkHelper;

    private boolean showTitleRight; // 显示右按钮
    private boolean showServerPhotos; // 显示服务器图片选择
    boolean isNeedCut; // 是否需要裁剪
    /**
     * Starts false, and the intent extra falls back to this value when the caller leaves it out.
     */
    boolean isPublish = false; // 编辑完成后是否进入发布页
    boolean isChangeMode;

    /**
     * For all three request codes, handleActivityResult closes this screen when the child returns
     * RESULT_OK.
     */
    private final int REQUEST_SERVER_IMAGE = 100;
    final int REQUEST_FOLDER_IMAGES = 101;
    private final int REQUEST_PUBLISH = 102;

    @Override
    public final void initContent() {

        // 设置视图内容
        rootView = this
                .getLayoutInflater()
                .inflate(
                        R.layout.lay_act_local_image_dir_select,
                        null);
        setContentView(rootView);

        // 是否进入发布页
        isPublish = getIntent().getBooleanExtra(
                "isPublish", isPublish);
        // 是否显示标题头部的右按钮
        showTitleRight = getIntent()
                .getBooleanExtra(
                        "showTitleRight", false);
        isChangeMode = getIntent().getBooleanExtra(
                "ischange", false);
        showServerPhotos = getIntent()
                .getBooleanExtra(
                        "showServerPhotos", false);
        isNeedCut = getIntent().getBooleanExtra(
                "isNeedCut", false);

        // 设置标题
        setupTitleBar(R.id.titleView, true, null,
                R.drawable.ic_back, getResources()
                        .getString(R.string.album),
                null, showTitleRight, null,
                R.drawable.ic_camera);

        // The server entry is in the layout either way; without showServerPhotos it is hidden
        // rather than left without a listener.
        iCloudLayout = (LinearLayout) findViewById(R.id.llicloud);
        if (showServerPhotos) {
            iCloudLayout.setOnClickListener(this);
        } else {
            iCloudLayout.setVisibility(View.GONE);
        }

        // 绑定监听事件
        dirListView = (ListView) findViewById(R.id.listView);
        dirAdapter = new ImageDirAdapter();
        dirListView.setAdapter(dirAdapter);
        dirListView
                .setOnItemClickListener(new LocalImageDirItemClickListener(
                        this));
        scanText = (TextView) rootView
                .findViewById(R.id.tvScan);
        scanText.setOnClickListener(this);

        // The shared MediaLoader instance gets this activity before the first folder load starts
        // below.
        localImageLoader = MediaLoader
                .getInstance();
        localImageLoader.init(this);

        // 扫描
        if (isScanAvailable()) {
            scanText.setVisibility(View.VISIBLE);
        } else {
            scanText.setVisibility(View.GONE);
        }

        // 读取本地目录
        loadLocalDirs(true);
    }

    @Override
    public final void handleActivityResult(
            int requestCode, int resultCode,
            Intent data) {

        // Every child result is copied into this screen's own result first, even for request codes
        // not listed below, so the caller sees the same code and data.
        setResult(resultCode, data);

        switch (requestCode) {

        case REQUEST_SERVER_IMAGE:
        case REQUEST_FOLDER_IMAGES:
        case REQUEST_PUBLISH:

            // Only RESULT_OK closes this screen; any other result leaves the folder list open for
            // another choice.
            if (resultCode == RESULT_OK) {
                finish();
            }
            break;

        default:
            break;
        }
    }

    /**
     * The scan walks external storage, so it is offered only while that storage is mounted.
     */
    private boolean isScanAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    public final void loadLocalDirs(boolean isLoading) {
        // isLoading only decides whether the dialog is shown; the load itself always starts, on a
        // new thread for each call.
        if (isLoading) {
            showLoading(false);
        }
        new Thread(new LocalImageDirLoader(this))
                .start();
    }

    /**
     * Adds the path of every JPEG file in dir and in all its subfolders.
     */
    private static void addJpegPaths(File dir, List<String> paths) {
        // listFiles returns null when dir is not a directory or cannot be read, and that subtree
        // is then skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The name is lowercased so the match ignores case: IMG_01.JPG and photo.jpeg both
            // match, while .png and other files are not added.
            String name = file.getName().toLowerCase();
            // Directories are walked recursively and never added themselves; plain files are
            // tested by name only.
            if (file.isDirectory()) {
                addJpegPaths(file, paths);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public final void onCleanup() {
    }

    @Override
    public final boolean handleBack() {
        finishWithAnimation(
                FadeDirection.FADE2RIGHT, true);
        return true;
    }

    final class ImageDirAdapter extends
            BaseAdapter {

        public ImageDirAdapter() {
        }

        @Override
        public int getCount() {
            // Rows track imageDirList directly with no copy, so notifyDataSetChanged must follow
            // any change to the list.
            return imageDirList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem gives null and getItemId gives 0 for every row, so code handling a clicked
            // row has to look it up in imageDirList by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * 目录中显示1幅封面图
         */
        @Override
        public View getView(int position,
                View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Child views are looked up only for newly inflated rows and cached in a ViewHolder;
            // recycled rows get the holder back from their tag.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = getLayoutInflater()
                        .inflate(
                                R.layout.lay_item_local_image_dir_select,
                                null);
                holder.dirImageView = (ImageView) convertView
                        .findViewById(R.id.ivItemPicListIco);
                holder.dirTitleText = (TextView) convertView
                        .findViewById(R.id.tvItemLocalImageDirSelectTitle);
                holder.dirCountText = (TextView) convertView
                        .findViewById(R.id.tvItemLocalImageDirSelectCount);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView
                        .getTag();
            }

            // 设置显示目录和数量
            holder.dirCountText
                    .setText(String
                            .valueOf(imageDirList
                                    .get(position).count));
            holder.dirTitleText
                    .setText(imageDirList
                            .get(position).name);

            // Every folder must hold at least one image, since the first one becomes the cover; an
            // empty images list would throw here.
            ImageItem imageItem = imageDirList.get(
                    position).images.get(0);

            // 给每一个目录, 加载1幅图片
            holder.dirImageView.setTag(imageItem.imagePath);
            imageLoader.display(holder.dirImageView,
                    imageItem.thumbnailPath, imageItem.imagePath,
                    imageLoadListener);

            return convertView;
        }

        /**
         * 目录项视图
         * 
         */
        final class ViewHolder {

            ImageView dirImageView;
            TextView dirTitleText;
            TextView dirCountText;
        }

        /**
         * 封面图片加载 后回调
         */
        ImageLoader2.LoadCallback imageLoadListener = new LocalImageDirImageCallback(
                this);

        /**
         * Field initializers run when the adapter is built in initContent on the UI thread, so
         * this Handler is bound to the main looper.
         */
        private ImageLoader2 imageLoader = new ImageLoader2(
                new Handler());
    }

    @Override
    public void onClick(View v) {

        // Clicks refused by AppUtils.isClickAllowed are dropped before any branch runs.
        if (!AppUtils.isClickAllowed()) {
            return;
        }

        switch (v.getId()) {

        case R.id.llTitleLeft:
            // 返回上一层
            finishWithAnimation(
                    FadeDirection.FADE2RIGHT,
                    true);
            break;
        case R.id.llTitleRight:

            // When the camera check reports no usable camera and shows its alert, the camera
            // screen is not opened.
            if (CameraHelper
                    .showAlertIfNotSupportCamera(this)) {
                break;
            }

            // 创建TuSDK相机组件控制器
            TuCameraOption cameraOption = new TuCameraOption();
            // Shots are saved to the album, every filter option is turned off and long-press
            // capture is enabled.
            cameraOption.setSaveToAlbum(true);
            // 禁用滤镜功能
            cameraOption.setEnableFilters(false);
            // 禁用滤镜默认选中
            cameraOption
                    .setShowFilterDefault(false);
            // 禁用滤镜配置功能
            cameraOption
                    .setEnableFilterConfig(false);
            // 禁用保存上次使用的滤镜
            cameraOption
                    .setSaveLastFilter(false);
            // 禁用分组滤镜默认选中第一个滤镜功能
            cameraOption
                    .setAutoSelectGroupDefaultFilter(false);
            // 禁用滤镜历史功能
            cameraOption
                    .setEnableFiltersHistory(false);
            // 禁用在线滤镜功能
            cameraOption
                    .setEnableOnlineFilter(false);
            // 禁止显示滤镜副标题
            cameraOption
                    .setDisplayFiltersSubtitles(false);
            cameraOption.setEnableLongTouchCapture(true);
            TuCameraFragment fragment = cameraOption
                    .fragment();
            // Setting this activity as the delegate routes the captured shot to
            // onTuCameraFragmentCaptured below.
            fragment.setDelegate(this);

            // 启动视图控制器
            if (tuSdkHelper == null) {
                // The helper is made once here and reused for later camera opens.
                tuSdkHelper = new TuSdkHelperComponent(
                        this);
            }
            tuSdkHelper.presentModalNavigationActivity(
                    fragment, true);
            break;

        case R.id.tvScan:

            // 全盘扫描
            showLoading(false);
            // The scanner walks no folders, so every JPEG file below the root of external storage
            // follows the root itself, which reports back even when there is none; the loading
            // dialog is shown first.
            List<String> scanPaths = new ArrayList<String>();
            scanPaths.add(Environment.getExternalStorageDirectory()
                    .getAbsolutePath());
            addJpegPaths(Environment.getExternalStorageDirectory(),
                    scanPaths);
            // The listener is given the number of paths submitted, for example the root plus 40
            // JPEG files gives 41.
            MediaScannerConnection
                    .scanFile(
                            this,
                            scanPaths.toArray(new String[scanPaths
                                    .size()]),
                            null,
                            new LocalImageDirScanListener(
                                    this, scanPaths.size()));

            break;

        case R.id.llicloud:

            // 从服务器端选择图片
            startActivityForResult(
                    new Intent(this,
                            ServiceImageSelectAct.class),
                    REQUEST_SERVER_IMAGE);
            this.finishWithAnimation(
                    FadeDirection.FADE2LEFT,
                    false);
            break;

        default:
            break;
        }
    }

    @Override
    public void onComponentError(
            TuFragment fragment,
            TuSdkResult result, Error error) {
    }

    // TuCameraFragmentDelegate
    @Override
    public void onTuAlbumDemand(
            TuCameraFragment fragment) {
    }

    // 图片裁切
    @Override
    public void onTuCameraFragmentCaptured(
            TuCameraFragment fragment,
            TuSdkResult result) {
        // The camera is dismissed first so the editor is pushed in its place.
        fragment.hubDismissRightNow();
        fragment.dismissActivityWithAnim();

        // 创建编辑组件选项
        TuEditTurnAndCutOption editTurnAndCutOption = new TuEditTurnAndCutOption();

        // 启用滤镜功能
        editTurnAndCutOption.setEnableFilters(true);
        // 启用滤镜历史功能
        editTurnAndCutOption
                .setEnableFiltersHistory(true);
        // 启用在线滤镜功能
        editTurnAndCutOption
                .setEnableOnlineFilter(true);
        // 显示滤镜副标题
        editTurnAndCutOption
                .setDisplayFiltersSubtitles(true);
        // Unlike the camera, the editor has filters, filter history and online filters enabled,
        // and it also saves to the album.
        editTurnAndCutOption.setSaveToAlbum(true);

        // 设置裁剪尺寸
        if (isNeedCut) {
            // With isNeedCut the crop is fixed at 400 by 400; otherwise no cut size is set.
            editTurnAndCutOption
                    .setCutSize(new TuSdkSize(400, 400));
        }

        TuEditTurnAndCutFragment fragment1 = editTurnAndCutOption
                .fragment();

        // The editor gets a bitmap decoded from the captured file's path; BitmapFactory.decodeFile
        // returns null when that file cannot be decoded.
        fragment1.setImage(BitmapFactory
                .decodeFile(result.imageSqlInfo.path));
        fragment1.setDelegate(this);

        // ===== 组件推入 =========

        ActivityObserver.ins
                .setAnimPush(TuAnimType.push);
        // These settings go on the shared ActivityObserver instance: push and present slide, while
        // pop and dismiss have no animation. They stay in effect for later screens until changed
        // again.
        ActivityObserver.ins
                .setAnimPop(TuAnimType.empty);
        ActivityObserver.ins
                .setAnimDismiss(TuAnimType.empty);
        ActivityObserver.ins
                .setAnimPresent(TuAnimType.push);

        // A new helper is made for the push even when one already exists from opening the camera.
        tuSdkHelper = new TuSdkHelperComponent(
                this);
        tuSdkHelper
                .pushModalNavigationActivity(fragment1);
    }

    @Override
    public boolean onTuCameraFragmentCapturedAsync(
            TuCameraFragment fragment,
            TuSdkResult result) {
        return false;
    }

    // 本页对裁剪的通用响应
    @Override
    public void onTuEditTurnAndCutFragmentEdited(
            TuEditTurnAndCutFragment fragment,
            TuSdkResult result) {

        // Without a result preview the editor is dismissed here; with isPublish its dismiss has no
        // animation, otherwise the pop animation.
        if (!fragment.isShowResultPreview()) {
            if (tuSdkHelper != null) {
                if (isPublish) {
                    ActivityObserver.ins
                            .setAnimDismiss(TuAnimType.empty);
                } else {
                    ActivityObserver.ins
                            .setAnimDismiss(TuAnimType.pop);
                }
            }

            fragment.hubDismissRightNow();
            fragment.dismissActivityWithAnim();
        }

        // isPublish picks the target: PublishAct gets the edited path and reports back through
        // REQUEST_PUBLISH, otherwise the path returns straight to the caller with RESULT_OK.
        if (isPublish) {

            // 转到发布页面
            Intent intent = new Intent(this,
                    PublishAct.class);
            // outFilePath is the key under which both branches pass the edited image path.
            intent.putExtra("outFilePath",
                    result.imageSqlInfo.path);
            startActivityForResult(intent,
                    REQUEST_PUBLISH);
            this.finishWithAnimation(
                    FadeDirection.FADE2LEFT,
                    false);

        } else {

            Intent intent = new Intent();
            intent.putExtra("outFilePath",
                    result.imageSqlInfo.path);
            setResult(RESULT_OK, intent);
            finishWithAnimation(
                    FadeDirection.FADE2RIGHT,
                    true);
        }
    }

    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(
            TuEditTurnAndCutFragment fragment,
            TuSdkResult result) {
        return false;
    }

}
