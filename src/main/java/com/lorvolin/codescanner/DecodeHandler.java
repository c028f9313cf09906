package com.lorvolin.codescanner;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorvolin.codescanner.isli.DecodeStateManager;
import com.lorvolin.codescanner.isli.ISLITagDecodeHandler;
import com.lorvolin.codescanner.isli.ISLITagResult;
import com.lorvolin.codescanner.isliline.ISLILineDecodeHandler;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Decodes one preview frame at a time on the decode thread, as the scanner's state asks:
 * ISLI tags with the tag decoder, ISLI line codes with the line decoder, barcodes with ZXing.
 * While looking for line codes, a barcode that ZXing reads in the framing rect counts as a line
 * code (a line code printed as a QR code), its text taken as the line decoder's result. Each
 * frame ends in one message to the activity's handler: a result, or decode_failed.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;
    private boolean running = true;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            running = false;
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Handler handler = activity.getHandler();
        int state = activity.getDecodeStateManager().getmState();
        if (state == DecodeStateManager.STATE_ISLI_TAG) {
            ISLITagResult tagResult = ISLITagDecodeHandler.decode(data, width, height);
            sendResult(handler, R.id.isli_tag_decode_succeeded, tagResult);
            return;
        }
        if (state == DecodeStateManager.STATE_ISLI_LINE) {
            ISLITagResult lineResult = ISLILineDecodeHandler.decode(data, width, height);
            if (lineResult != null) {
                sendResult(handler, R.id.isli_line_decode_succeeded, lineResult);
                return;
            }
        }

        PlanarYUVLuminanceSource source = buildLuminanceSource(data, width, height);
        Result rawResult = null;
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // nothing found in this frame
            } finally {
                multiFormatReader.reset();
            }
        }
        if (rawResult == null) {
            sendResult(handler, R.id.decode_failed, null);
        } else if (state == DecodeStateManager.STATE_ISLI_LINE) {
            sendResult(handler, R.id.isli_line_decode_succeeded, new ISLITagResult(rawResult.getText(), null, null));
        } else if (handler != null) {
            Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            bundleThumbnail(source, bundle);
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    /**
     * Sends what to the activity's handler; a null result means the frame gave nothing.
     */
    private static void sendResult(Handler handler, int what, ISLITagResult result) {
        if (handler == null) {
            return;
        }
        if (result == null) {
            Message.obtain(handler, R.id.decode_failed).sendToTarget();
        } else {
            Message.obtain(handler, what, result).sendToTarget();
        }
    }

    /**
     * The framing rect cut out of the frame, or the whole frame while the rect is not known yet.
     */
    private PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = activity.getCameraManager().getFramingRectInPreview();
        if (rect == null || rect.isEmpty()) {
            rect = new Rect(0, 0, width, height);
        }
        try {
            return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                    rect.width(), rect.height(), false);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void bundleThumbnail(PlanarYUVLuminanceSource source, Bundle bundle) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        bundle.putByteArray(CaptureActivityHandler.BARCODE_BITMAP, out.toByteArray());
        bundle.putFloat(CaptureActivityHandler.BARCODE_SCALED_FACTOR, (float) width / source.getWidth());
    }
}
