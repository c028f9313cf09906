package com.lorvolin.codescanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.lorvolin.codescanner.isli.DecodeStateManager;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera (android.hardware.Camera) for the scanner: opens it on the preview surface,
 * runs the preview, hands single preview frames to the decoder, focuses and switches the light.
 * It also keeps the framing rect, the part of the screen (and of each frame) that is decoded,
 * whose size depends on the decode state: a square for tags and barcodes, a strip for line codes,
 * lying across or along the screen as the orientation says.
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();
    /**
     * The preview is shown upright in portrait, so the camera picture is turned by this much
     * unless the camera says otherwise.
     */
    private static final int DEFAULT_CAMERA_ORIENTATION = 90;
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    /**
     * True while the flash light is on.
     */
    public boolean lightOpenFlag = false;
    private int cameraOrientation = DEFAULT_CAMERA_ORIENTATION;
    /**
     * Visible size of the window, set by the activity once it is laid out.
     */
    private Point screenResolution;
    /**
     * Size of the preview frames, as the camera delivers them (landscape).
     */
    private Point cameraResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private int requestedFramingRectWidth;
    private int requestedFramingRectHeight;
    private int decodeState = DecodeStateManager.STATE_ISLI_LINE;
    private int frameOrientation = DecodeStateManager.ORIENTATION_VERTICAL;
    private Handler previewHandler;
    private int previewMessage;

    /**
     * Hands the next preview frame to the decode thread, once per request.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            if (cameraResolution != null && handler != null) {
                handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                previewHandler = null;
            } else {
                Log.d(TAG, "Got preview callback, but no handler or resolution available");
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the back camera and shows its preview on holder.
     *
     * @throws IOException when the preview cannot be shown on holder
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("no camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        cameraOrientation = readCameraOrientation();
        theCamera.setDisplayOrientation(cameraOrientation);

        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size size = findBestPreviewSize(parameters);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            theCamera.setParameters(parameters);
        }
        Camera.Size previewSize = theCamera.getParameters().getPreviewSize();
        cameraResolution = previewSize != null ? new Point(previewSize.width, previewSize.height) : null;
        framingRect = null;
        framingRectInPreview = null;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            if (lightOpenFlag) {
                setLightOpen(false);
            }
            camera.release();
            camera = null;
            previewing = false;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        previewHandler = null;
    }

    public synchronized boolean isPreviewing() {
        return previewing;
    }

    /**
     * Asks for one preview frame; it arrives at handler as message what, with the frame size in
     * arg1/arg2 and the YUV data as obj.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized void autoFocus() {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                Log.w(TAG, "Unexpected exception while focusing", e);
            }
        }
    }

    /**
     * Switches the flash light on or off, where the camera has one.
     */
    public synchronized void setLightOpen(boolean open) {
        lightOpenFlag = open;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public synchronized void setScreenResolution(Point screenResolution) {
        this.screenResolution = screenResolution;
    }

    /**
     * Forgets the framing rect, so that it is worked out again for the current screen size.
     */
    public synchronized void resetSizeFrame() {
        framingRect = null;
        framingRectInPreview = null;
    }

    /**
     * Sizes the framing rect for the state and orientation of the scanner.
     */
    public synchronized void setFrameSize(DecodeStateManager decodeStateManager) {
        decodeState = decodeStateManager.getmState();
        frameOrientation = decodeStateManager.getOrientation();
        requestedFramingRectWidth = 0;
        requestedFramingRectHeight = 0;
        resetSizeFrame();
    }

    /**
     * A framing rect of the given size in the middle of the screen, instead of the one of the
     * state.
     */
    public synchronized void setManualFramingRect(int width, int height) {
        requestedFramingRectWidth = width;
        requestedFramingRectHeight = height;
        resetSizeFrame();
    }

    /**
     * The part of the screen that is decoded, or null before the screen size is known.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (screenResolution == null) {
                return null;
            }
            int screenWidth = screenResolution.x;
            int screenHeight = screenResolution.y;
            int width;
            int height;
            if (requestedFramingRectWidth > 0 && requestedFramingRectHeight > 0) {
                width = Math.min(requestedFramingRectWidth, screenWidth);
                height = Math.min(requestedFramingRectHeight, screenHeight);
            } else if (decodeState == DecodeStateManager.STATE_ISLI_LINE) {
                // A line code is a strip: across the screen, or along it when turned.
                if (frameOrientation == DecodeStateManager.ORIENTATION_HORIZONTAL) {
                    width = screenWidth / 3;
                    height = screenWidth * 3 / 4;
                } else {
                    width = screenWidth * 3 / 4;
                    height = screenWidth / 3;
                }
            } else {
                width = screenWidth * 5 / 8;
                height = width;
            }
            int left = (screenWidth - width) / 2;
            int top = (screenHeight - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * The framing rect in the coordinates of a preview frame. The frame is the camera picture,
     * which the screen shows turned by the camera orientation.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = getFramingRect();
            if (rect == null || cameraResolution == null || screenResolution == null) {
                return null;
            }
            int previewWidth = cameraResolution.x;
            int previewHeight = cameraResolution.y;
            int screenWidth = screenResolution.x;
            int screenHeight = screenResolution.y;
            Rect result;
            if (cameraOrientation == 90) {
                // Screen x runs along preview -y, screen y along preview x.
                result = new Rect(rect.top * previewWidth / screenHeight,
                        (screenWidth - rect.right) * previewHeight / screenWidth,
                        rect.bottom * previewWidth / screenHeight,
                        (screenWidth - rect.left) * previewHeight / screenWidth);
            } else if (cameraOrientation == 270) {
                result = new Rect((screenHeight - rect.bottom) * previewWidth / screenHeight,
                        rect.left * previewHeight / screenWidth,
                        (screenHeight - rect.top) * previewWidth / screenHeight,
                        rect.right * previewHeight / screenWidth);
            } else {
                result = new Rect(rect.left * previewWidth / screenWidth,
                        rect.top * previewHeight / screenHeight,
                        rect.right * previewWidth / screenWidth,
                        rect.bottom * previewHeight / screenHeight);
            }
            result.intersect(0, 0, previewWidth, previewHeight);
            framingRectInPreview = result;
        }
        return framingRectInPreview;
    }

    /**
     * How the camera picture is turned on the screen: 90 or 270 on phones.
     */
    public synchronized int getCameraOrientation() {
        return cameraOrientation;
    }

    /**
     * Width over height of the framing rect. picturePoint2ScreenPoint scales picture x to the
     * width of the rect; for a strip turned along the screen (orientation 2), picture x runs down
     * the rect, so the viewfinder divides by this to scale it to the height instead.
     */
    public synchronized float getVerticalRate() {
        Rect rect = getFramingRect();
        if (rect == null || rect.height() == 0 || rect.width() == 0) {
            return 1f;
        }
        return (float) rect.width() / rect.height();
    }

    /**
     * A point of the decoded picture (the framing rect cut out of a preview frame) in screen
     * pixels, relative to the framing rect's top left corner.
     */
    public synchronized Point picturePoint2ScreenPoint(Point point) {
        Rect rect = getFramingRect();
        Rect preview = getFramingRectInPreview();
        if (rect == null || preview == null || preview.width() == 0 || preview.height() == 0) {
            return new Point(point);
        }
        return new Point(point.x * rect.width() / preview.width(), point.y * rect.height() / preview.height());
    }

    private int readCameraOrientation() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return info.orientation == 0 ? DEFAULT_CAMERA_ORIENTATION : info.orientation;
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "Camera info not available", e);
        }
        return DEFAULT_CAMERA_ORIENTATION;
    }

    /**
     * The largest supported preview size up to full HD whose shape is closest to the screen's
     * (turned into landscape).
     */
    private Camera.Size findBestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float screenRatio = 0f;
        if (screenResolution != null && screenResolution.x > 0 && screenResolution.y > 0) {
            screenRatio = (float) Math.max(screenResolution.x, screenResolution.y)
                    / Math.min(screenResolution.x, screenResolution.y);
        }
        Camera.Size best = null;
        float bestRatioDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width * size.height > MAX_PREVIEW_PIXELS) {
                continue;
            }
            float ratioDiff = screenRatio == 0f ? 0f
                    : Math.abs((float) Math.max(size.width, size.height) / Math.min(size.width, size.height) - screenRatio);
            if (best == null || ratioDiff < bestRatioDiff - 0.01f
                    || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestRatioDiff = ratioDiff;
            }
        }
        return best;
    }
}
