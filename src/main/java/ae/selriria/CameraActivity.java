package ae.selriria;

import ae.selriria.utils.Constants;
import ae.selriria.utils.GenUtils;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one damage photo with the back camera and saves it as a JPEG directly under
 * App.getMediaStoragePath. On success the path goes to App.setImageFilePath and the result is
 * RESULT_OK; RESULT_CANCELED when the camera cannot be opened or the file cannot be written.
 * Extra "btnTag" (a fresh transaction id) names the file.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = CameraActivity.class.getName();

    private Camera camera;
    private SurfaceHolder previewHolder;
    /**
     * The preview needs both an open camera and a created surface. Whichever of onResume and
     * surfaceCreated comes second starts it.
     */
    private boolean surfaceReady = false;
    /**
     * This plain field is not saved, so a recreated activity asks again.
     */
    private boolean permissionAsked = false;
    /**
     * CAMERA opens the camera and WRITE_EXTERNAL_STORAGE lets the JPEG be saved; both are
     * required.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Button btnCapture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        previewHolder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
        previewHolder.addCallback(this);

        btnCapture = (Button) findViewById(R.id.btn_capture);
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null) {
                    // A second tap while the picture is being taken would make takePicture throw.
                    btnCapture.setEnabled(false);
                    camera.takePicture(null, null, jpegCallback);
                }
            }
        });
    }

    /**
     * The camera is held only while this screen is in front, so other apps can use it meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Asked once; the screen resumes again when the permission dialog closes.
        if (!GenUtils.checkPermissionsGranted(this, CAMERA_PERMISSIONS)) {
            if (permissionAsked) {
                // Refused (or the request was dismissed): no photo.
                setResult(RESULT_CANCELED);
                finish();
            } else {
                permissionAsked = true;
                ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, Constants.REQUEST_CAMERA_PERMISSION);
            }
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            // In use by another app, or no permission.
            e.printStackTrace();
            camera = null;
        }
        // Camera.open() also gives null on a device without a back camera.
        if (camera == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // A tap before an earlier pause may have left the button disabled.
        btnCapture.setEnabled(true);
        if (surfaceReady) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so another app can open the camera. Nulling it makes the
        // capture button and surfaceCreated ignore it until onResume.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setDisplayOrientation(90); // the screen is used in portrait
            camera.setPreviewDisplay(previewHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The preview cannot run without its surface. surfaceCreated restarts it if the camera is
        // still open.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera cam) {
            String tag = getIntent().getStringExtra("btnTag");
            if (tag == null || tag.isEmpty()) {
                tag = "" + System.currentTimeMillis();
            }
            // Built as folder + separator + name, so the caller can strip that prefix to get the
            // image name.
            String folder = App.getMediaStoragePath(CameraActivity.this);
            String path = folder + File.separator + "IMG_" + tag + ".jpg";

            try {
                // The result is ignored because mkdirs also returns false when the folder exists.
                // A real failure shows up as the stream below throwing.
                new File(folder).mkdirs();
                FileOutputStream out = new FileOutputStream(path);
                try {
                    out.write(data);
                } finally {
                    // Closed even if write throws; that IOException still reaches the catch.
                    out.close();
                }
                GenUtils.Log(TAG, "Saved " + path);
                App.setImageFilePath(path);
                setResult(RESULT_OK);
            } catch (IOException e) {
                e.printStackTrace();
                App.Toast(getString(R.string.failed_attach_image_msg));
                setResult(RESULT_CANCELED);
            }
            // Finishes on success and failure alike, so one launch gives at most one photo.
            finish();
        }
    };
}
