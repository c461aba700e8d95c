package com.belmevan.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import com.belmevan.android.R;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;

/**
 * Image loading with Glide: round avatars and centre-cropped covers.
 */
public class GlideUtil {

    public static void loadAvatar(Context context, String url, ImageView view) {
        avatar(context, Glide.with(context).load(url), view);
    }

    public static void loadAvatar(Context context, File file, ImageView view) {
        avatar(context, Glide.with(context).load(file), view);
    }

    public static void loadCover(Context context, String url, ImageView view) {
        cover(Glide.with(context).load(url), view);
    }

    public static void loadCover(Context context, File file, ImageView view) {
        cover(Glide.with(context).load(file), view);
    }

    private static void avatar(Context context, DrawableTypeRequest<?> request, ImageView view) {
        request.placeholder(R.drawable.bg_default_image).transform(new GlideCircleTransform(context)).into(view);
    }

    private static void cover(DrawableTypeRequest<?> request, ImageView view) {
        request.placeholder(R.drawable.bg_default_image).centerCrop().into(view);
    }

    /**
     * Crops the centre square of the bitmap into a circle.
     */
    public static class GlideCircleTransform extends BitmapTransformation {

        public GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-(toTransform.getWidth() - size) / 2, -(toTransform.getHeight() - size) / 2);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            float r = size / 2f;
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            return GlideCircleTransform.class.getName();
        }
    }
}
