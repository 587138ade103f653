/*
 * Loads a picture file downsampled to at most 1280×1280 pixels and shows it fitted and centered in
 * a full-size CropView. The user can move or resize a frame that stays within the displayed image.
 * The view keeps two rectangles in view coordinates. mImage is where the bitmap is drawn and is
 * set in onSizeChanged. mFrame is the crop box and changes with touch. On confirm, crop maps
 * mFrame back to bitmap pixels and the piece is saved as a new JPEG. If the picture cannot be
 * decoded, the screen closes at once with a toast.
 */
package com.solteto.tianfengkezhan.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.util.ImageUtils;
import com.solteto.tianfengkezhan.util.Tools;

/**
 * 裁剪图片。extra filepath是原图，index为9时裁剪框是正方形，height是裁剪框初始边长(dp)。
 * 拖动框可移动，拖动右下角可缩放；确定后以结果码7返回裁剪后的文件路径（extra path）。
 */
public class CropImageUIActivity extends BaseActivity {
    private CropView mCropView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_crop);
        setTopTitle(getString(R.string.picture_crop_title));
        Intent intent = getIntent();
        // 360 goes in as minSideLength, but tryGetBitmap picks the sampling factor from the pixel
        // budget only.
        Bitmap bitmap = ImageUtils.tryGetBitmap(intent.getStringExtra("filepath"), 360, 1280 * 1280);
        if (bitmap == null) {
            Tools.showCenterToast(mContext, getString(R.string.picture_crop_fail));
            finish();
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // The height extra is in dp and is turned into pixels here. index defaults to 1, which
        // gives a frame of free ratio.
        mCropView = new CropView(this, bitmap, intent.getIntExtra("index", 1) == 9,
                intent.getIntExtra("height", 180) * density);
        ((FrameLayout) findViewById(R.id.picture_crop_layout)).addView(mCropView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.picture_crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.picture_crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed save keeps the screen open, so the user can try again or cancel.
                String path = FileUtils.saveBitmap(mCropView.crop(), String.valueOf(System.currentTimeMillis()));
                if ("".equals(path)) {
                    Tools.showCenterToast(mContext, getString(R.string.picture_crop_fail));
                    return;
                }
                Intent data = new Intent();
                data.putExtra("path", path);
                // Success is reported with result code 7 rather than RESULT_OK. Cancel leaves the
                // default canceled result.
                setResult(7, data);
                finish();
            }
        });
    }

    /** 显示图片和裁剪框 */
    static class CropView extends View {
        private final Bitmap mBitmap;
        private final boolean mSquare;
        /**
         * mFrameSize is the starting frame side in pixels. mHandle is a 24dp unit that sets the
         * corner hit radius, the drawn handle, the line width and the smallest frame side.
         */
        private final float mFrameSize, mHandle;
        private final RectF mImage = new RectF(), mFrame = new RectF();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Last touch point, so each move applies only the change since the previous event.
         */
        private float mLastX, mLastY;
        /**
         * Decided once at ACTION_DOWN and kept for the rest of the gesture.
         */
        private boolean mResizing;

        CropView(Context context, Bitmap bitmap, boolean square, float frameSize) {
            super(context);
            mBitmap = bitmap;
            mSquare = square;
            mFrameSize = frameSize;
            mHandle = 24 * context.getResources().getDisplayMetrics().density;
            mPaint.setStrokeWidth(mHandle / 12);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The fit scale is the smaller of the two ratios, so the whole bitmap shows. For a
            // 1000×500 bitmap in a 1080×1600 view, s = min(1.08, 3.2) = 1.08. That gives 1080×540
            // with its top at (1600 - 540) / 2 = 530.
            float s = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
            float bw = mBitmap.getWidth() * s, bh = mBitmap.getHeight() * s;
            mImage.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
            // The frame starts square and centered, with side mFrameSize capped by the shorter
            // displayed side, and side holds half of that. Every size change resets the frame, so
            // a move or resize made earlier is lost.
            float side = Math.min(mFrameSize, Math.min(bw, bh)) / 2;
            mFrame.set(mImage.centerX() - side, mImage.centerY() - side, mImage.centerX() + side, mImage.centerY() + side);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Four dim rectangles cover the image around the frame: full-width strips above and
            // below it, then side pieces level with it.
            canvas.drawBitmap(mBitmap, null, mImage, null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x99000000);
            canvas.drawRect(mImage.left, mImage.top, mImage.right, mFrame.top, mPaint);
            canvas.drawRect(mImage.left, mFrame.bottom, mImage.right, mImage.bottom, mPaint);
            canvas.drawRect(mImage.left, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
            canvas.drawRect(mFrame.right, mFrame.top, mImage.right, mFrame.bottom, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(mFrame, mPaint);
            // The circle marks the bottom-right corner that starts a resize.
            canvas.drawCircle(mFrame.right, mFrame.bottom, mHandle / 3, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = e.getX();
                    mLastY = e.getY();
                    // A touch within 1.5 handle units of the bottom-right corner starts a resize.
                    // Any other touch, even outside the frame, drags it.
                    mResizing = Math.hypot(mLastX - mFrame.right, mLastY - mFrame.bottom) < mHandle * 1.5;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - mLastX, dy = e.getY() - mLastY;
                    mLastX = e.getX();
                    mLastY = e.getY();
                    // Room to grow, because a resize keeps the left and top edges fixed.
                    float maxW = mImage.right - mFrame.left, maxH = mImage.bottom - mFrame.top;
                    if (mResizing && mSquare) {
                        // The square frame grows by the mean of dx and dy, clamped between two
                        // handle units and the smaller room. At density 2 (handle 48px), dragging
                        // by (30, 10) grows a 300px side to 320 if there is room.
                        float side = Math.min(Math.max(mHandle * 2, mFrame.width() + (dx + dy) / 2), Math.min(maxW, maxH));
                        mFrame.right = mFrame.left + side;
                        mFrame.bottom = mFrame.top + side;
                    } else if (mResizing) {
                        // Free resizing clamps width and height separately to the same minimum and
                        // to their own room.
                        mFrame.right = mFrame.left + Math.min(Math.max(mHandle * 2, mFrame.width() + dx), maxW);
                        mFrame.bottom = mFrame.top + Math.min(Math.max(mHandle * 2, mFrame.height() + dy), maxH);
                    } else {
                        // Each delta is clamped between the gaps to the two image edges on its
                        // axis, so the frame stops at the image border.
                        mFrame.offset(Math.max(mImage.left - mFrame.left, Math.min(dx, mImage.right - mFrame.right)),
                                Math.max(mImage.top - mFrame.top, Math.min(dy, mImage.bottom - mFrame.bottom)));
                    }
                    invalidate();
                    return true;
                default:
                    // Other actions fall back to View's default handling.
                    return super.onTouchEvent(e);
            }
        }

        /** 按原图像素取出框内的部分 */
        Bitmap crop() {
            // Before layout both rectangles are empty, so the whole bitmap is returned uncropped.
            if (mImage.isEmpty() || mFrame.isEmpty()) {
                return mBitmap;
            }
            // One scale serves both axes because the fit keeps the aspect ratio. A 2000px-wide
            // bitmap shown 1000px wide gives s = 2, so a frame 100px from the image's left edge
            // starts at pixel 200.
            float s = mBitmap.getWidth() / mImage.width();
            int x = Math.max(0, (int) ((mFrame.left - mImage.left) * s));
            int y = Math.max(0, (int) ((mFrame.top - mImage.top) * s));
            // Clamping keeps x + w inside the bitmap despite float rounding, and the minimum of 1
            // gives createBitmap a positive size.
            int w = Math.max(1, Math.min((int) (mFrame.width() * s), mBitmap.getWidth() - x));
            int h = Math.max(1, Math.min((int) (mFrame.height() * s), mBitmap.getHeight() - y));
            return Bitmap.createBitmap(mBitmap, x, y, w, h);
        }
    }
}
