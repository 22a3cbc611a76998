/*
 * Scans a QR code by photographing it. onCreate checks the camera and storage permissions,
 * openCamera has the camera app write a photo to a fixed file, and onActivityResult decodes that
 * file with ZXing and then deletes it. photoFile is shared by the launch and the result, so
 * onCreate sets it before either runs. The decoded text goes either to DalogActivity together with
 * the shopid extra or back to the caller as the codedContent result. The screen finishes after
 * every capture result, success or not, and also when permission is denied or no camera app
 * exists.
 */
package com.elrarix.weikepai.zxing.android;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.activity.DalogActivity;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 扫一扫：用相机拍下二维码，再从照片中识别。
 * 没有 shopid 时把识别结果以 codedContent 返回给调用页面；带 shopid（首页扫一扫功能块）时交给 DalogActivity 核销。
 */
@ContentView(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity {

    @ViewInject(R.id.a_title)
    private TextView a_title;

    /**
     * Request code that matches the camera launch in openCamera to its result in onActivityResult.
     */
    private static final int PIC_FROM_CAMERA = 2; // 相机
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 6;
    /**
     * Longest side allowed for the bitmap given to the decoder; larger photos are downsampled by
     * powers of two.
     */
    private static final int MAX_SIZE = 2048; // 识别用图片的最大边长

    /**
     * Null when the caller passed no shopid, which makes the screen return the code to its caller
     * instead of opening DalogActivity.
     */
    private String shopid;
    /**
     * Fixed file that the camera app writes and decode reads; the same name is reused for each
     * scan and deleted after decoding.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("扫一扫");
        shopid = getIntent().getStringExtra("shopid");
        photoFile = new File(Environment.getExternalStorageDirectory() + "/weikepai/cache", "scan.jpg");
        // 页面被重建时相机已经打开过，等待它的结果即可
        if (savedInstanceState == null) {
            // Both permissions are needed: the photo and its folder live on external storage, and
            // the capture needs the camera.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    @Event({R.id.a_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_back://返回
                finish();
                break;
        }
    }

    private void openCamera() {
        // The cache folder under external storage is created on first use.
        File dir = photoFile.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An earlier photo is removed first, so a capture that writes nothing cannot be decoded
        // from a previous scan.
        if (photoFile.exists()) {
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app writes the full-size image to this file instead of
        // returning only a thumbnail.
        Uri imageUri = Uri.fromFile(photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            startActivityForResult(intent, PIC_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast("未找到相机", this);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // An empty result array, as when the request is interrupted, counts as denied, and any
            // single denial denies the whole request.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                openCamera();
            } else {
                ToastUtil.showToast("请打开权限", this);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored and leave the screen open.
        if (requestCode != PIC_FROM_CAMERA) {
            return;
        }
        // A cancelled or failed capture closes the screen without a message.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        String codedContent = decode(photoFile.getAbsolutePath());
        // The photo is deleted straight after decoding, whether or not a code was found.
        photoFile.delete();
        if (codedContent == null) {
            ToastUtil.showToast("未识别到二维码", this);
            finish();
            return;
        }
        if (shopid != null) {
            Intent intent = new Intent(this, DalogActivity.class);
            intent.putExtra("codedContent", codedContent);
            intent.putExtra("shopid", shopid);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("codedContent", codedContent);
            // The caller reads the text from the codedContent extra together with RESULT_OK.
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 识别照片中的二维码
     *
     * @param path 照片路径
     * @return 二维码内容，识别不到时为 null
     */
    private String decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A size of zero or less means the file is missing or is not a readable image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits. For a 4000x3000 photo: 4000/1 = 4000
        // > 2048, then 4000/2 = 2000 ≤ 2048, so sampleSize is 2 and the bitmap is 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The ARGB pixels are copied out so the bitmap can be recycled before the slower decode
        // runs.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        // The hints limit decoding to QR codes, read the text as UTF-8 and let ZXing search
        // harder.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(binaryBitmap, hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
