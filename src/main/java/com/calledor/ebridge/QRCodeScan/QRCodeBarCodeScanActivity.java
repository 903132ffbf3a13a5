/*
 * Shows a portrait barcode/QR scanner from the journeyapps ZXing library. onCreate inflates the
 * layout, and setupScanner wires a CaptureManager to the DecoratedBarcodeView, starts decoding and
 * hooks up the two buttons. Lifecycle, saved-state and permission callbacks are forwarded to the
 * CaptureManager, which handles the scan result. Both buttons go through onBackPressed to set
 * RESULT_CANCELED, and a denied camera permission closes the screen.
 */
package com.calledor.ebridge.QRCodeScan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.calledor.ebridge.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.lang.reflect.Field;

import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

public class QRCodeBarCodeScanActivity extends DravitroParentActivity implements View.OnClickListener{
    private CaptureManager captureManager;

    public void setupScanner(Bundle savedInstanceState){
        m_context = this;
        super.reConnectedWidget();

        // Requires setContentView to have run first, which onCreate guarantees before calling
        // setupScanner.
        DecoratedBarcodeView barcodeView = (DecoratedBarcodeView)this.findViewById(R.id.zxing_barcode_scanner);
        //스캔영역 몇 프레임 적용
        ViewfinderView viewFinder = barcodeView.getViewFinder();
        try
        {
            // Replaces the viewfinder's private SCANNER_ALPHA array with a one-element array
            // holding 0, so every frame draws the scan line with that single alpha. If the field
            // is missing or inaccessible, the error is only logged and the default look remains.
            Field scannerAlpha = viewFinder.getClass().getDeclaredField("SCANNER_ALPHA");
            scannerAlpha.setAccessible(true);
            int[] alpha = new int[1];
            scannerAlpha.set(viewFinder, alpha);
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        captureManager = new CaptureManager(this, barcodeView);

        if(getIntent() != null)
            captureManager.initializeFromIntent(getIntent(), savedInstanceState);

        captureManager.decode();

        // 키패드 입력,취소 시 키패드 입력 화면, 스캔화면 같이 종료
        findViewById(R.id.ib_keypadInput).setOnClickListener(this);
        findViewById(R.id.btn_qrScan_back).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent rsltIntent = new Intent();
        setResult(RESULT_CANCELED, rsltIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    // The capture manager owns the camera: it is paused, released and saved with the activity.
    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both the keypad-input and back buttons are treated the same way, as a cancel.
        if(viewId == R.id.ib_keypadInput || viewId == R.id.btn_qrScan_back){
            onBackPressed();
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //세로방향 고정
        try {
            // If the platform refuses the orientation lock, the exception is only logged and the
            // screen keeps its default orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_qrcode_barcode_scan);
        setupScanner(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded first so CaptureManager can react to the result, for example by opening the
        // camera once access is granted.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for(String pm : permissions) {
            //카메라 접근 권한을 허용하지 않으면 화면을 닫음
            if(pm.equals(Manifest.permission.CAMERA)) {
                // Any denied entry closes the screen once CAMERA is among the requested
                // permissions. For example, permissions [CAMERA] with grantResults [-1] calls
                // finish. The break leaves only the inner loop.
                for(int i : grantResults) {
                    if(i == PackageManager.PERMISSION_DENIED) {
                        finish();
                        break;
                    }
                }
            }
        }
    }
}
