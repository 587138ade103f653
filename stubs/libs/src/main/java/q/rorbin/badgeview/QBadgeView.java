// Stands in for q.rorbin.badgeview.QBadgeView: draws a count in a red badge over the bound view (through its overlay).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * Draws the badge through the target's overlay, while the library wraps the target in a container,
 * and this version has no drag-to-dismiss.
 */
public class QBadgeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private int number, gravity = Gravity.END | Gravity.TOP;
    private float textSize, padding;
    private boolean showShadow = true;
    private final Drawable badge = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        textSize = toPx(11, true);
        padding = toPx(5, true);
    }

    public QBadgeView bindTarget(View target) {
        if (this.target != null) this.target.getOverlay().remove(badge);
        this.target = target;
        target.getOverlay().add(badge);
        refresh();
        return this;
    }

    public void setBadgeGravity(int gravity) {
        this.gravity = gravity;
        refresh();
    }

    public QBadgeView setBadgeTextSize(float size, boolean isDpValue) {
        textSize = toPx(size, isDpValue);
        refresh();
        return this;
    }

    public void setBadgePadding(float padding, boolean isDpValue) {
        this.padding = toPx(padding, isDpValue);
        refresh();
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        refresh();
        return this;
    }

    public void setBadgeNumber(int number) {
        this.number = number;
        refresh();
    }

    public int getBadgeNumber() {
        return number;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        refresh();
    }

    private float toPx(float value, boolean isDpValue) {
        return isDpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) : value;
    }

    private void refresh() {
        if (target == null) return;
        target.invalidate();
    }

    private void drawBadge(Canvas canvas) {
        if (number == 0 || getVisibility() != VISIBLE) return;
        // A negative number is drawn here as its text, such as "-1", while the library shows a
        // plain dot for it.
        String text = number > 99 ? "99+" : String.valueOf(number);
        paint.setTextSize(textSize);
        float height = textSize + 2 * padding;
        int width = (int) Math.max(height, paint.measureText(text) + 2 * padding);
        Rect box = new Rect();
        Gravity.apply(gravity, width, (int) height, new Rect(0, 0, target.getWidth(), target.getHeight()), box, target.getLayoutDirection());
        paint.setColor(0xFFE84E40);
        if (showShadow) paint.setShadowLayer(padding / 2, 0, padding / 4, 0x55000000);
        else paint.clearShadowLayer();
        canvas.drawRoundRect(new RectF(box), height / 2, height / 2, paint);
        paint.clearShadowLayer();
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, box.exactCenterX(), box.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
