// Replacement for the ScratchCardLayout library (dev.skymansandy scratchcardlayout is not served here): draws
// the scratch drawable over its children; touch strokes of the set width erase it. The scratched share is
// counted on a grid of cells (the bitmap only draws), and the card completes once every cell is scratched.
package dev.skymansandy.scratchcardlayout.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import dev.skymansandy.scratchcardlayout.listener.ScratchListener;

import java.util.Arrays;

public class ScratchCardLayout extends FrameLayout {

    private static final int GRID = 40;
    /**
     * This stub fixes the threshold at 100. The library lets the layout choose the reveal
     * threshold, so a card there can complete before every cell is scratched.
     */
    private static final int REVEAL_FULL_AT_PERCENT = 100;

    private final boolean[] scratched = new boolean[GRID * GRID];
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable scratchDrawable;
    private Bitmap overlay;
    private Canvas overlayCanvas;
    private ScratchListener listener;
    private float lastX, lastY;
    private int percent;
    private boolean started, complete;

    public ScratchCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attrs go to FrameLayout, but this stub reads no scratch attributes from them, so a
        // scratch drawable or width set in XML has no effect here, unlike in the library.
        super(context, attrs, defStyleAttr);
        eraser.setColor(Color.TRANSPARENT);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        setScratchWidthDip(40f);
    }

    public void setScratchWidthDip(float widthDip) {
        eraser.setStrokeWidth(widthDip * getResources().getDisplayMetrics().density);
    }

    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        resetScratch();
    }

    public void setScratchListener(ScratchListener listener) {
        this.listener = listener;
    }

    public void resetScratch() {
        Arrays.fill(scratched, false);
        percent = 0;
        started = false;
        complete = false;
        redrawOverlay();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        redrawOverlay();
    }

    private void redrawOverlay() {
        int w = getWidth(), h = getHeight();
        if (scratchDrawable == null || w == 0 || h == 0) {
            overlay = null;
            overlayCanvas = null;
        } else {
            overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlay);
            scratchDrawable.setBounds(0, 0, w, h);
            scratchDrawable.draw(overlayCanvas);
            if (complete) overlay.eraseColor(Color.TRANSPARENT);
            Paint cell = new Paint();
            cell.setXfermode(eraser.getXfermode());
            for (int i = 0; i < scratched.length; i++) {
                if (scratched[i]) {
                    int cx = i % GRID, cy = i / GRID;
                    overlayCanvas.drawRect(cx * w / (float) GRID, cy * h / (float) GRID,
                            (cx + 1) * w / (float) GRID, (cy + 1) * h / (float) GRID, cell);
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        if (overlay == null || complete) return handled;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!started) {
                    started = true;
                    if (listener != null) listener.onScratchStarted();
                }
                scratch(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    scratch(lastX, lastY, event.getHistoricalX(i), event.getHistoricalY(i));
                    lastX = event.getHistoricalX(i);
                    lastY = event.getHistoricalY(i);
                }
                scratch(lastX, lastY, x, y);
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        report();
        return true;
    }

    private void scratch(float x0, float y0, float x1, float y1) {
        overlayCanvas.drawLine(x0, y0, x1, y1, eraser);
        float r = eraser.getStrokeWidth() / 2f;
        float cw = getWidth() / (float) GRID, ch = getHeight() / (float) GRID;
        int fromX = Math.max(0, (int) ((Math.min(x0, x1) - r) / cw));
        int toX = Math.min(GRID - 1, (int) ((Math.max(x0, x1) + r) / cw));
        int fromY = Math.max(0, (int) ((Math.min(y0, y1) - r) / ch));
        int toY = Math.min(GRID - 1, (int) ((Math.max(y0, y1) + r) / ch));
        float dx = x1 - x0, dy = y1 - y0, len2 = dx * dx + dy * dy;
        for (int cy = fromY; cy <= toY; cy++) {
            for (int cx = fromX; cx <= toX; cx++) {
                float px = (cx + 0.5f) * cw, py = (cy + 0.5f) * ch;
                float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - x0) * dx + (py - y0) * dy) / len2));
                float ex = px - (x0 + t * dx), ey = py - (y0 + t * dy);
                if (ex * ex + ey * ey <= r * r) scratched[cy * GRID + cx] = true;
            }
        }
        invalidate();
    }

    private void report() {
        int count = 0;
        for (boolean cell : scratched) if (cell) count++;
        int now = count * 100 / scratched.length;
        if (now <= percent) return;
        percent = now;
        if (listener != null) listener.onScratchProgress(this, percent);
        if (percent >= REVEAL_FULL_AT_PERCENT) {
            complete = true;
            overlay.eraseColor(Color.TRANSPARENT);
            invalidate();
            if (listener != null) listener.onScratchComplete();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (overlay != null) canvas.drawBitmap(overlay, 0, 0, null);
    }
}
