/*
 * Shows a picture center-cropped to the view and clipped by a mask resource, so only the mask's
 * opaque area stays visible. The mask id comes from the first styleable attribute or from
 * setMaskResource; a nine-patch mask is stretched to the view bounds, while a plain one is drawn
 * unscaled at the top-left. Each image setter stores its source in mBitmap and calls
 * internalSetImage, which composes into the reused mResult only once the view has a nonzero size;
 * for this reason onSizeChanged calls it again. displayMask loads through Glide, where
 * RXMaskImageTransformation does the same crop and mask, and the loaded drawable re-enters through
 * setImageDrawable. After setMask(false) the image setters behave as in ImageView.
 */
package com.yuntongxun.plugin.im.ui.chatting.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.R;

public class RongXinImageView extends ImageView {
    // 九图遮罩层
    private Paint mMaskPaint;
    /**
     * Decoded mask image; it is drawn directly whenever it carries no nine-patch chunk.
     */
    private Bitmap mMaskBmp;
    /**
     * Set only when the mask has a valid nine-patch chunk, and used in preference to mMaskBmp when
     * drawing.
     */
    private NinePatchDrawable mMaskDrawable;
    /**
     * Resource id of the mask; 0 means no masking, and images then pass straight to ImageView.
     */
    private int mMaskResId;
    private Matrix mMatrix;
    private Paint mPaint;
    private Bitmap mBitmap;
    /**
     * Output buffer kept between calls and reused while the view size is unchanged.
     */
    private Bitmap mResult;

    private boolean isMask = true;
    private static final String TAG = LogUtil.getLogUtilsTag(RongXinImageView.class);

    public RongXinImageView(Context context) {
        super(context);
        init();
    }

    public RongXinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RongXinImageView, 0, 0);
        if(null != a) {
            // Index 0 is the first attribute declared in the RongXinImageView styleable; the
            // fallback of 0 means no mask.
            mMaskResId = a.getResourceId(0, 0);
            a.recycle();
        }
        init();
    }
    public void setMask(boolean isMask) {
        this.isMask = isMask;
    }
    /**
     * Rebuilds the mask objects without redrawing, so the new mask appears on the next image set
     * or size change.
     */
    public void setMaskResource(int maskResId) {
        mMaskResId =  maskResId;
        initMask();
    }
    private void init() {
        // initMask returns false when a mask id is set, and only then is a compose attempted; at
        // construction mBitmap is still null, so nothing is drawn yet.
        if(!initMask()) {
            internalSetImage();
        }
    }
    private boolean initMask() {
        boolean isNone = true;
        mMatrix = new Matrix();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskDrawable = null;
        if (mMaskResId > 0) {
            // 组件存在遮罩层
            mMaskBmp = BitmapFactory.decodeResource(getResources(), mMaskResId);
            byte[] mask = mMaskBmp.getNinePatchChunk();
            // Only a bitmap whose chunk passes the nine-patch check becomes a stretchable
            // drawable; any other mask is drawn as a plain bitmap.
            if (mask != null && NinePatch.isNinePatchChunk(mask)) {
                mMaskDrawable = new NinePatchDrawable(
                        getResources(),
                        mMaskBmp,
                        mask,
                        new Rect(),
                        null);
            }
            isNone = false;
        }
        return isNone;
    }
    private void internalSetImage() {
        long start = System.currentTimeMillis();
        // Nothing is drawn until a mask id, a source image and a laid-out size all exist; until
        // then the view keeps whatever it showed before.
        if(mMaskResId > 0 && mBitmap != null) {
            final int width = getWidth();
            final int height = getHeight();

            if (width > 0 && height > 0) {
                boolean reuseable  = mResult != null &&
                        mResult.getWidth() == width &&
                        mResult.getHeight() == height;

                // A new ARGB_8888 buffer is allocated only when both dimensions differ from the
                // current one.
                if(!reuseable) {
                    mResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(mResult);
                if(reuseable) {
                    // A reused buffer still holds the previous composition, so it is cleared to
                    // transparent to keep old pixels from showing through.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }

                mMatrix.reset();

                // Scale the image to fill the display area, centered
                float offsetX = 0;
                float offsetY = 0;

                int from = mBitmap.getWidth();
                int to = mBitmap.getHeight();

                float scale;
                // Cross-multiplied aspect comparison: true when the image is relatively wider than
                // the view. Example: 200x100 into 100x100 gives 20000 > 10000, so scale = 100 /
                // 100 = 1 and offsetX = (100 - 200) * 0.5 = -50, cropping 50 pixels from each
                // side.
                if (from * height > width * to) {
                    scale = ((float) height / to);
                    offsetX = (width - scale * from) * 0.5f;
                } else {
                    // Otherwise the image fits the width and is centered vertically: 100x300 into
                    // 100x100 gives scale 1 and offsetY = (100 - 300) * 0.5 = -100.
                    scale = ((float) width / from);
                    offsetY = (height - scale * to) * 0.5f;
                }
                mMatrix.setScale(scale, scale);
                // Adding 0.5 before the int cast rounds positive offsets to the nearest pixel; for
                // negative ones the cast truncates toward zero, so -50 becomes -49.
                mMatrix.postTranslate((int) (offsetX + 0.5f),
                        (int) (offsetY + 0.5f));

                // Save and restore confine the matrix to the image draw, so the mask below is
                // drawn in plain view coordinates.
                canvas.save();
                canvas.concat(mMatrix);
                canvas.drawBitmap(mBitmap, 0, 0, mPaint);
                canvas.restore();

                // Draw mask shape
                if(null != mMaskDrawable) {
                    // DST_IN keeps the image pixels only where the mask is opaque, scaled by the
                    // mask's alpha; the nine-patch is stretched to the full view bounds.
                    Paint maskPaint = mMaskDrawable.getPaint();
                    PorterDuffXfermode porterDuffXfermodeDstIn = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                    maskPaint.setXfermode(porterDuffXfermodeDstIn);

                    mMaskDrawable.setBounds(0, 0, width, height);
                    mMaskDrawable.draw(canvas);
                } else if(null != mMaskBmp) {
                    // The plain-mask paint is built once and reused; this mask is drawn at its own
                    // size from the origin and is not scaled to the view.
                    if(null == mMaskPaint) {
                        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        PorterDuffXfermode porterDuffXfermodeDstIn = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                        mMaskPaint.setXfermode(porterDuffXfermodeDstIn);
                    }
                    canvas.drawBitmap(mMaskBmp , 0, 0, mMaskPaint);
                }

                LogUtil.d("RongXinImageView" ," TIME " + (System.currentTimeMillis() - start));
                // Calls the superclass directly, because this class's setImageDrawable would take
                // mResult as the new source and compose it again.
                super.setImageDrawable(new BitmapDrawable(getResources(), mResult));
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
         if(!isMask) {
            super.setImageBitmap(bm);
            return;
         }
         mBitmap = bm;
         // Without a mask id, or for a null bitmap, the image is shown unmasked, so passing null
         // clears the view.
         if(mMaskResId > 0 && mBitmap != null) {
            internalSetImage();
         } else {
            super.setImageBitmap(bm);
         }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if(!isMask) {
            super.setImageDrawable(drawable);
                return;
        }
        // The drawable is reduced to a bitmap so it can be cropped and masked like input to
        // setImageBitmap.
        Bitmap bmp = getBitmapFromDrawable(drawable);
        // When the bitmap is already the current source, the drawable is shown as is instead of
        // being recomposed.
        if(mBitmap == bmp) {
            super.setImageDrawable(drawable);
            return;
        }
        mBitmap = bmp;
        internalSetImage();
    }
    public void setImageUrl(String pathOrUrl) {
        try {
            // BitmapFactory.decodeFile reads a local file and returns null when it cannot decode
            // it, which setImageBitmap turns into an empty view.
            setImageBitmap(BitmapFactory.decodeFile(pathOrUrl));
        } catch (Exception e) {
        }
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        if(!isMask) {
            super.setImageResource(resId);
            return;
        }

        // A positive id is rasterized into mBitmap and composed; an id of 0 clears the image
        // through the superclass.
        if (resId > 0) {
            mBitmap = getBitmapFromDrawable(getResources().getDrawable(resId));
        } else if(resId == 0) {
            super.setImageResource(-1);
            return;
        }
        internalSetImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomposes at the new size; for an image set before layout, this call produces the first
        // masked output.
        internalSetImage();
    }

    // 从Drawable中获取Bitmap
    private Bitmap getBitmapFromDrawable(Drawable oldBpm) {
        Bitmap bpm = null;

        if (oldBpm == null) {
            return null;
        } else if (oldBpm instanceof BitmapDrawable) {
            // A BitmapDrawable hands back its own bitmap, which lets the identity check in
            // setImageDrawable spot a repeated image.
            bpm = ((BitmapDrawable) oldBpm).getBitmap();
        } else {
            try {
                if (oldBpm instanceof ColorDrawable) {
                    // A ColorDrawable reports no intrinsic size, so the color is painted into a
                    // 2x2 bitmap instead.
                    bpm = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                } else {
                    // Other drawables are drawn at their intrinsic size; a nonpositive size makes
                    // createBitmap throw IllegalArgumentException, which is caught below and
                    // yields null.
                    bpm = Bitmap.createBitmap(
                            oldBpm.getIntrinsicWidth(),
                            oldBpm.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(bpm);
                oldBpm.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                oldBpm.draw(canvas);
            } catch (OutOfMemoryError o) {
                bpm = null;
            } catch (IllegalArgumentException e) {
                bpm = null;
            }
        }
        return bpm;
    }

    public int getDisplayWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();

        // Only an explicit positive width counts; MATCH_PARENT (-1) and WRAP_CONTENT (-2) fall
        // back to Target.SIZE_ORIGINAL, which asks Glide for the source size.
        if (params.width > 0) {
            return params.width;
        }
        return Target.SIZE_ORIGINAL;
    }

    public int getDisplayHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();

        if (params.height > 0) {
            return params.height;
        }
        return Target.SIZE_ORIGINAL;
    }

    /**
     * Glide-side counterpart of internalSetImage: it crops the decoded bitmap to the view's
     * current size and masks it, drawing into a bitmap taken from Glide's pool.
     */
    private static class RXMaskImageTransformation implements Transformation<Bitmap> {

        private static Paint sMaskingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private NinePatchDrawable mMaskDrawable;
        private Bitmap mMaskBmp;
        private Paint mMaskPaint;
        private Matrix mMatrix;
        private Paint mPaint;
        private int mMaskId;
        private ImageView mImageView;
        private BitmapPool mBitmapPool;
        private Context mContext;

        static {
            sMaskingPaint.setXfermode(
                    new PorterDuffXfermode(
                            PorterDuff.Mode.SRC_IN)
            );
        }
        RXMaskImageTransformation(Context context , ImageView imageView
                , int maskId) {
            this(context , Glide.get(context).getBitmapPool() , maskId);
            mImageView = imageView;
        }
        RXMaskImageTransformation(Context context , BitmapPool pool
                , int maskId) {
            mBitmapPool = pool;
            mContext = context.getApplicationContext();
            mMaskId = maskId;
            mMatrix = new Matrix();
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // If decoding gives null, neither mask field is set and transform only crops.
            mMaskBmp = BitmapFactory.decodeResource(context.getResources(), maskId);
            byte[] mask = mMaskBmp != null ? mMaskBmp.getNinePatchChunk() : null;
            if (mask != null && NinePatch.isNinePatchChunk(mask)) {
                mMaskDrawable = new NinePatchDrawable(
                        context.getResources(),
                        mMaskBmp,
                        mask,
                        new Rect(),
                        null);
            }
        }

        @Override
        public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
            // The outWidth and outHeight Glide passes in are not used; the view's real size
            // decides the output, or the source bitmap's own size before layout.
            int outWidth1 = mImageView.getWidth();
            int outHeight1  = mImageView.getHeight();
            LogUtil.d(
                    TAG ,  "transform width " + outWidth1 + " , height " + outHeight1 + " , " + getId());
            Bitmap from = resource.get();
            if(outWidth1 <= 0 || outHeight1 <= 0) {
                outWidth1 = from.getWidth();
                outHeight1 = from.getHeight();
            }
            // The pool may return null or a recycled bitmap, and a recycled one still holds old
            // pixels, so it is cleared below.
            Bitmap result = mBitmapPool.get(outWidth1, outHeight1, Bitmap.Config.ARGB_8888);
            boolean reuseable = result != null
                    && result.getWidth() == outWidth1
                    && result.getHeight() == outHeight1;
            if(null == result) {
                result = Bitmap.createBitmap(outWidth1, outHeight1, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            if(reuseable) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }

            mMatrix.reset();

            // Scale the image to fill the display area, centered
            float offsetX = 0;
            float offsetY = 0;

            int xFrom =from.getWidth();
            int yFrom =from.getHeight();

            float scale;
            // Same center-crop rule and arithmetic as internalSetImage, e.g. 200x100 into 100x100
            // gives scale 1 and a horizontal offset of -50.
            if (xFrom * outHeight1 > outWidth1 * yFrom) {
                scale = ((float) outHeight1 / yFrom);
                offsetX = (outWidth1 - scale * xFrom) * 0.5f;
            } else {
                scale = ((float) outWidth1 / xFrom);
                offsetY = (outHeight1 - scale * yFrom) * 0.5f;
            }
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate((int) (offsetX + 0.5f),
                    (int) (offsetY + 0.5f));

            canvas.save();
            canvas.concat(mMatrix);
            canvas.drawBitmap(from, 0, 0, mPaint);
            canvas.restore();

            // 如果存在九图遮罩
            if(null != mMaskDrawable) {
                // Same DST_IN masking as internalSetImage: a nine-patch mask is stretched to the
                // output size, while a plain one is drawn unscaled at the origin.
                Paint maskPaint = mMaskDrawable.getPaint();
                PorterDuffXfermode porterDuffXfermodeDstIn = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                maskPaint.setXfermode(porterDuffXfermodeDstIn);

                mMaskDrawable.setBounds(0, 0, outWidth1, outHeight1);
                mMaskDrawable.draw(canvas);
            } else if(null != mMaskBmp) {
                if(null == mMaskPaint) {
                    mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    PorterDuffXfermode porterDuffXfermodeDstIn = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                    mMaskPaint.setXfermode(porterDuffXfermodeDstIn);
                }
                canvas.drawBitmap(mMaskBmp , 0, 0, mMaskPaint);
            }

            // Obtaining the resource with the pool lets Glide return this bitmap to the pool when
            // the resource is released.
            return BitmapResource.obtain(result , mBitmapPool);
        }

        @Override
        public String getId() {
            // Glide uses this as the cache key for the transformed result. It is derived from the
            // mask name and the view's size that transform crops to, so each is cached separately.
            return "RXMaskImageTransformation(maskId=" + (mMaskId > 0 ? mContext.getResources().getResourceEntryName(mMaskId) : "")
                    + ", size=" + mImageView.getWidth() + "x" + mImageView.getHeight() + ")";
        }
    }
    /**
     * Loads url through Glide, adding the thumbnail as a preview request when one is given, and
     * masks the result with the current mask id. Source and transformed data both go to the disk
     * cache, and the size hint comes from getDisplayWidth and getDisplayHeight. Any exception
     * while setting up the request is printed and nothing is loaded.
     */
    public void displayMask(Context context , String thumbnail , String url) {
        try {
            DrawableRequestBuilder<String> maskThumbnailRequest;
            if(!BackwardSupportUtil.isNullOrNil(thumbnail)){
                DrawableTypeRequest<String> thumbnailRequest = Glide
                        .with(context)
                        .load(thumbnail);
                maskThumbnailRequest = Glide
                        .with(context)
                        .load(url)
                        .thumbnail(thumbnailRequest);
            } else {
                maskThumbnailRequest = Glide
                        .with(context)
                        .load(url);
            }
            maskThumbnailRequest
                    .bitmapTransform(new RXMaskImageTransformation(context , this , mMaskResId))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(getDisplayWidth(), getDisplayHeight())
                    .into(new ImageViewTarget<GlideDrawable>(this) {
                        @Override
                        protected void setResource(GlideDrawable resource) {
                            // Goes through this class's override, so with masking on, the Glide
                            // drawable is turned back into a bitmap and composed by
                            // internalSetImage before the relayout.
                            RongXinImageView.this.setImageDrawable(resource);
                            RongXinImageView.this.requestLayout();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
