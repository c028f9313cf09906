/*
 * Shows remote images inside HTML text in a TextView. getDrawable hands back an empty URLDrawable
 * at once and starts an asynchronous Glide load of the source as a bitmap. When the load finishes,
 * the bitmap is shrunk to fit the limits worked out in the constructor, stored in that same
 * drawable with matching bounds, and the TextView's text is set again so the layout picks up the
 * new size. The actX and actY limits are computed once and shared by every image this parser
 * loads.
 */
package com.lorvolin.chaincode.widgets.htmlperson;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvolin.chaincode.utils.ScreenUtils;

public class URLImageParser implements Html.ImageGetter {

    private Context context;
    TextView tvContent;
    // 获取屏幕宽、高
    int actX = 0, actY = 0;

    public URLImageParser(Context context, TextView tvContent) {
        this.context = context;
        this.tvContent = tvContent;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width limit is the screen width minus ScreenUtils.dp2px(40.0F); the height limit is the
        // full screen height.
        actX = displayMetrics.widthPixels - ScreenUtils.dp2px(40.0F);
        actY = displayMetrics.heightPixels;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The returned placeholder has no bitmap and empty bounds, so it takes no space and draws
        // nothing until onResourceReady fills it in.
        final URLDrawable urlDrawable = new URLDrawable();

        Glide
                .with(context)
                .asBitmap()
                .load(source)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        // The loader decodes every source, animated ones included, as a bitmap.
                        Bitmap bitmap = resource;

                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();

                        // Only images larger than a limit on either axis are scaled; smaller
                        // images keep their own size and are never enlarged.
                        if (bitmapWidth > actX || bitmapHeight > actY) {
                            Matrix matrix = new Matrix();
                            // Both axes use the same ratio, the smaller of width and height, so the
                            // aspect ratio is kept. For example, 1400x700 with actX 1000 gives about
                            // 0.714 and a 1000x500 result.
                            float scale = (float) Math.min((double) actX / bitmapWidth, (double) actY / bitmapHeight);
                            matrix.postScale(scale, scale);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                    bitmapWidth, bitmapHeight, matrix, true);
                        }

                        urlDrawable.bitmap = bitmap;
                        // Bounds must match the final bitmap, because the image span sizes its
                        // space from the drawable's bounds.
                        urlDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());


                        tvContent.invalidate();
                        // Setting the same text again forces the TextView to lay out again, so the
                        // placeholder's new bounds take effect; invalidate alone only redraws at
                        // the old size.
                        tvContent.setText(tvContent.getText());
                    }
                });

        return urlDrawable;
    }

    /**
     * Draws its own bitmap field at the origin instead of a bitmap held by BitmapDrawable, and
     * draws nothing while that field is still null.
     */
    public class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;
        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }
}
