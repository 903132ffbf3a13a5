/*
 * Shows a list of image URLs full screen in a zoomable PhotoView, with previous and next buttons
 * to step through them. reConnectedWidget reads the URLs and an optional background color from the
 * launching Intent's bundle, then posts message 1029 to the main-looper ImageViewHandler, which
 * calls loadPhoto for index 0. downloadImage fetches one file through ImageFileDownloadClass. Its
 * callback reports back with message 1045 on success or 1041 on error, so view updates run on the
 * main thread. currentIndex is the position shared by the handler, loadPhoto and the button
 * clicks, and showLoading toggles a loading GIF overlay.
 */
package kr.dravitro.webviewlibrary.am_imageview;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppResourceIdPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.ImageFileDownloadClass;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

public class DravitroImageViewActivity extends DravitroParentActivity implements View.OnClickListener {

    private PhotoView photoView = null;
    private String[] photoUrls = null;

    private int currentIndex = 0; // 현재 photoUrls index 값 .

    @Override
    public void onCreate(Bundle savedInstanceState) {

        DravitroLog.d("onCreate called");

        // Assigned before super.onCreate, so the value is already in place while the parent's
        // onCreate runs.
        m_strNotificationBarColor = AppResourceIdPreferenceDTO.getAppTitlebarThemeColor(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);

        reConnectedWidget();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar is recolored from the preference on every resume; Color.parseColor throws
        // on a string it cannot parse.
        statusBarColorChange(this, Color.parseColor(AppResourceIdPreferenceDTO.getAppTitlebarThemeColor(this)));
    }

    @Override
    public void reConnectedWidget() {

        DravitroLog.d("reConnectedWidget called");

        m_context = this;
        m_objActivityBaseHandler = new ImageViewHandler(Looper.getMainLooper());
        m_bBtnDuplicationClickDenyFlag = false; //2번연속 클릭 불가처리 하지 않는다.

        // Without this bundle or its "photo_url_list" array, photoUrls stays null and the block
        // below is skipped, so the buttons get no listeners and no image is shown.
        Bundle bundle = getIntent().getBundleExtra("intent send Bundle Object");
        String photo_bg = "";
        if (bundle != null) {// 사진정보들을 전달 받았을때.
            photoUrls = bundle.getStringArray("photo_url_list");
            photo_bg = bundle.getString("photo_bg");
        }

        if (photoUrls != null && photoUrls.length > 0) {

            if (!TextUtils.isEmpty(photo_bg)) {
                // photo_bg must be a string that Color.parseColor accepts, for example "#000000",
                // or this call throws.
                findViewById(R.id.xml_AmImagePhotoView).setBackgroundColor(Color.parseColor(photo_bg));
            }

            photoView = (PhotoView)findViewById(R.id.amphotoview);
            photoView.setMaximumScale(10); // 사진 확대 시 최대로 확대 할 수 있는 배율 설정

            findViewById(R.id.btn_id_photo_prev).setOnClickListener(this);
            findViewById(R.id.btn_id_photo_next).setOnClickListener(this);

            // 사진 개수가 1장 이하일 때 하단 [이전] [다음] 버튼 안보이게 처리
            if (photoUrls.length < 2) {
                findViewById(R.id.ll_button_area).setVisibility(View.GONE);
            }

            // 기본 설정은 첫번째 이미지 보여주기
            currentIndex = 0;
            // Going through the handler instead of calling loadPhoto directly means the first
            // image loads on the main looper after reConnectedWidget has returned.
            Message msg = Message.obtain();
            msg.what = 1029; // 이미지 로드
            msg.arg1 = currentIndex;

            if (m_objActivityBaseHandler == null) {
                m_objActivityBaseHandler = new ImageViewHandler(Looper.getMainLooper());
            }

            m_objActivityBaseHandler.sendMessage(msg);
        }
    }

    private class ImageViewHandler extends BaseHandler {
        public ImageViewHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // BaseHandler's own handling runs first for every message, before the codes below.
            super.handleMessage(msg);

            switch (msg.what) {
                case 1029: /* 이미지 로드 */
                    // arg1 carries the index, so a 1029 message with arg1 = 2 moves currentIndex
                    // to the third URL before loading it.
                    currentIndex = msg.arg1;
                    loadPhoto(currentIndex);
                    break;

                case 1041: /* 다운로드 콜백 처리 - 오류 */
                    // obj holds the error text from onDone, and when it is null or empty the fixed
                    // message is shown instead.
                    if (!TextUtils.isEmpty((String)msg.obj)) {
                        CommFunc.amToast(m_context, (String)msg.obj, Toast.LENGTH_SHORT);
                    }
                    else {
                        CommFunc.amToast(m_context, "표시할 이미지가 없습니다.", Toast.LENGTH_SHORT);
                    }
                    showLoading(false);
                    break;

                case 1045: /* 다운로드 콜백 처리 - 정상 (사진 파일 불러오기) */
                    ContentsInfoDTO contentsInfo = (ContentsInfoDTO)msg.obj;
                    // A success with no result becomes a 1041 message with a null obj, which the
                    // case above turns into the fixed "no image" toast.
                    if (contentsInfo == null) {
                        msg = Message.obtain();
                        msg.what = 1041;
                        m_objActivityBaseHandler.sendMessage(msg);
                    }
                    else {
                        File f = new File(contentsInfo.m_strDownloadFilePath);
                        // The downloaded file replaces the displayed photo while currentIndex
                        // stays as it was.
                        Glide.with(m_context).load(f).into(photoView);
                        showLoading(false);
                    }
                    break;
            }
        }

    }


    @Override
    public void onBackPressed() {

        // Everything in the temp cache folder is deleted before leaving, so downloaded files do
        // not outlive the screen.
        String folderFullPath = CommFunc.getTempCacheFileFolderFullPath(m_context);
        CommFunc.deleteFileAllInFolder(folderFullPath);

        super.onBackPressed();

        System.gc();
    }

    private void loadPhoto(int index) {

        showLoading(true);

        // DiskCacheStrategy.NONE keeps these images out of Glide's disk cache, so every visit to a
        // URL fetches it again.
        Glide.with(m_context).load(photoUrls[index]).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(photoView);

        //상단 타이틀 텍스트 표시 안함.
        findViewById(R.id.tv_photoTitle).setVisibility(View.GONE);

        // Glide's into starts the request asynchronously, so the overlay is hidden as soon as the
        // request is queued, not when the image arrives.
        showLoading(false);
    }

    /* 사진 파일 다운로드 받기 (사진 저장) */
    public void downloadImage(ContentsInfoDTO contentsInfo) {

        // Without write permission the request is only started. The caller must call again once
        // permission is granted. From API 29 the files go to the app cache and need no permission.
        if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(m_context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            writeExternalStoragePermission();
            return;   // 권한 요청 후 종료
        }


        if (contentsInfo == null) {
            // 저장할 파일 없음.
            return;
        }

        if (TextUtils.isEmpty(contentsInfo.m_strFileDownloadURL)) {
            //다운로드할 파일 주소가 없습니다.
            return;
        }

        // Overwrites m_strFileName with a name made from the download URL, replacing any name the
        // caller set.
        contentsInfo.m_strFileName = CommFunc.makeFileNameFromURL(contentsInfo.m_strFileDownloadURL);

        // The downloader takes a list, so the single item is wrapped in a one-element list.
        ArrayList<ContentsInfoDTO> tmpDownloadList = new ArrayList<>();
        tmpDownloadList.add(contentsInfo);

        ImageDownloadCallback downloader = new ImageDownloadCallback(); // 미디어 다운로드 콜백 리스너
        downloader.startDownload(tmpDownloadList);
    }
    private class ImageDownloadCallback implements ImageFileDownloadClass.CallbackEvent_Download {

        public ImageDownloadCallback() {

        }

        public void startDownload(ArrayList<ContentsInfoDTO> tmpDownloadList) {
            ImageFileDownloadClass imageFileDownloadClass = new ImageFileDownloadClass(m_context);

            imageFileDownloadClass.FileDownloadExec(this, tmpDownloadList);
        }

        @Override
        public void onDone(boolean isSuccess, String error_msg, ContentsInfoDTO responseObjectList) {

            // 액티비티 핸들러 이용해서 메시지 보낸다.
            Message msg = Message.obtain();

            // The handler is recreated if missing, so the result is never dropped, and posting to
            // it moves the UI work onto the main looper whichever thread calls onDone.
            if (m_objActivityBaseHandler == null) {
                m_objActivityBaseHandler = new ImageViewHandler(Looper.getMainLooper());
            }

            if (isSuccess) { /* 다운로드 콜백 처리 - 정상  */
                msg.what = 1045;
                msg.obj = responseObjectList;
                m_objActivityBaseHandler.sendMessage(msg);
            }
            else { /* 다운로드 콜백 처리 - 오류 */
                msg.what = 1041;
                msg.obj = error_msg;
                m_objActivityBaseHandler.sendMessage(msg);
            }
        }
    }


    /* Glide 로 로딩 GIF 표시 / 숨김 */
    public void showLoading(boolean isShow) {

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.ll_progressCircle);
        ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);

        // Returns without effect if the current layout lacks either view.
        if(relativeLayout == null || iv_loading == null) return;

        if (isShow) {
            // Showing while visible or hiding while hidden returns early, so repeated calls do not
            // restart the GIF.
            if (relativeLayout.getVisibility() == View.VISIBLE) return;
            relativeLayout.setVisibility(View.VISIBLE);
            iv_loading.setVisibility(View.VISIBLE);

            String appPackageName = AppSettingPreferenceDTO.getAppPackageName(m_context);
            int loadingId = R.raw.default_loading;

            String app_resource_app_loading_gif_file = AppResourceIdPreferenceDTO.getAppResourceAppLoadingGifFile(m_context);
            //로딩 이미지 리소스 아이디가 없을때는 기본 이미지 로딩으로 대체.
            if(!TextUtils.isEmpty(app_resource_app_loading_gif_file) && !TextUtils.isEmpty(appPackageName)) {
                // getIdentifier returns 0 when that package has no raw resource of that name, and
                // then default_loading is kept.
                int customLoadingId = this.getResources().getIdentifier(app_resource_app_loading_gif_file, "raw", appPackageName);
                if (customLoadingId != 0) {
                    loadingId = customLoadingId;
                }
            }

            Glide.with(m_context).load(loadingId).into(iv_loading);
        } else {
            if (relativeLayout.getVisibility() != View.VISIBLE) return;

            iv_loading.setVisibility(View.INVISIBLE);
            relativeLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.btn_id_photo_prev) {
            DravitroLog.d("Call Prev Btn : " + currentIndex);

            // Navigation stops at both ends: prev does nothing at index 0, and with 3 URLs next
            // does nothing at index 2.
            if (currentIndex == 0) {
                return;
            }
            currentIndex = currentIndex - 1;
            // Clicks load through Glide directly rather than loadPhoto, so no loading overlay
            // appears and currentIndex changes before the image arrives.
            Glide.with(this).load(photoUrls[currentIndex]).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(photoView);
        } else if (viewId == R.id.btn_id_photo_next) {
            DravitroLog.d("Call Next Btn : " + currentIndex);

            if (currentIndex >= photoUrls.length - 1) {
                return;
            }
            currentIndex = currentIndex + 1;
            Glide.with(this).load(photoUrls[currentIndex]).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(photoView);
        }
    }
}
