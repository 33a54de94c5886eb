/*
 * A single picture slot that draws a bundled "add" image while empty, and the chosen picture with
 * a delete badge over its top-right corner once set. `init` sizes the slot from the add image so
 * that four slots and their gaps fit across the screen width. Touch handling remembers which
 * target a press started on and cancels the press if the finger leaves that target. Lifting inside
 * it either clears the picture and reports a delete, or reports an add, with a 500 ms debounce.
 * Listener callbacks are posted to a main-looper handler.
 */
package com.zalvitec.android.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalvitec.android.sdk.res.Resources;

public class QGUploadPictureView extends View implements View.OnTouchListener {
    
    RectF addRect;
    
    RectF deleteRect;
    
    Bitmap addBitmap;
    
    Bitmap deleteBitmap;
    
    Paint paint;
    
    String chosenPicPath;
    
    Bitmap pictureBitmap;
    
    /**
     * Target codes stored in `pressedTarget`, where -1 means no press is being tracked.
     */
    private static int addTarget = 1;
    
    private static int deleteTarget = 0;
    
    private int pressedTarget = -1;
    
    /**
     * Static, so the debounce is shared by every instance: an accepted add click on one slot
     * blocks add clicks on all slots until it expires.
     */
    private static long addClickBlockedUntil = 0;
    
    Context context;
    
    Handler handler;
    
    /**
     * Horizontal gap between slots, exposed through `getMargin` for the enclosing layout; this
     * class does not use it when drawing.
     */
    int margin;
    
    float itemWidth;
    
    float itemHeight;
    
    /**
     * Half the delete icon's width, scaled; the view keeps this much extra room above and to the
     * right of the picture so the badge can overhang it.
     */
    float spacing;
    
    PictureClickListener clickListener;
    
    public QGUploadPictureView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
    public QGUploadPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    
    public QGUploadPictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
    
    private void init() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        
        addBitmap = BitmapFactory.decodeResource(context.getResources(), Resources.DrawableIds.uploadPictureAdd);
        float height = addBitmap.getHeight();
        float width = addBitmap.getWidth();
        
        deleteBitmap = BitmapFactory.decodeResource(context.getResources(), Resources.DrawableIds.uploadPictureDelete);
        // The width is halved in integer arithmetic before widening, so an odd width such as 41
        // gives 20.
        float garbageHalfWidth = deleteBitmap.getWidth() / 2;
        
        // Scale down so that four pictures and their gaps fit into the screen width.
        float padding = context.getResources().getDimension(Resources.DimenIds.uploadPicturePadding);
        // Screen width minus padding on both sides, divided by four item widths plus seven
        // half-badge widths. E.g. screen 1080, padding 40, item 300, half-badge 20 gives 1000 /
        // 1340 ≈ 0.75, so items shrink to about 224 px.
        float scale = (metrics.widthPixels - padding * 2) / (4 * width + 7 * garbageHalfWidth);
        
        if (scale < 1) {
            itemWidth = width * scale;
            itemHeight = height * scale;
            
            spacing = garbageHalfWidth * scale;
            margin = (int) spacing;
        } else {
            itemWidth = width;
            itemHeight = height;
            spacing = garbageHalfWidth;
            // At natural size, the width left after four items and four spacings is split into
            // three gaps, e.g. (1440 − 80 − 1200 − 80) / 3 = 26 px.
            margin = (int) ((metrics.widthPixels - padding * 2 - itemWidth * 4 - spacing * 4) / 3);
        }
        
        // The picture sits `spacing` below the top, and the badge is a 2·spacing square centred on
        // the picture's top-right corner, so it overhangs by `spacing` above and to the right.
        addRect = new RectF(0, spacing, itemWidth, spacing + itemHeight);
        deleteRect = new RectF(itemWidth - spacing, 0, itemWidth + spacing, spacing * 2);
        paint = new Paint();
        // Posting through this handler runs listener callbacks on the main thread after the
        // current touch event has returned.
        handler = new Handler(context.getMainLooper());
        setOnTouchListener(this);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and always reports item size plus one spacing in each
        // direction, the room the badge overhang needs.
        setMeasuredDimension((int) (itemWidth + spacing), (int) (itemHeight + spacing));
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pictureBitmap == null) {
            canvas.drawBitmap(addBitmap, null, addRect, paint);
        } else {
            canvas.drawBitmap(pictureBitmap, null, addRect, paint);
            canvas.drawBitmap(deleteBitmap, null, deleteRect, paint);
        }
    }
    
    public void clearPicture() {
        this.chosenPicPath = null;
        this.pictureBitmap = null;
        // `postInvalidate` schedules the redraw without requiring the caller to be on the UI
        // thread.
        this.postInvalidate();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        float eventX = ev.getX();
        float eventY = ev.getY();
        
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A press counts only on the target that matches the current state: the delete
                // badge if a picture is set, otherwise the add area.
                pressedTarget = -1;
                if (pictureBitmap != null) {
                    if (eventX >= deleteRect.left && eventX <= deleteRect.right && eventY >= deleteRect.top
                            && eventY <= deleteRect.bottom) {
                        pressedTarget = deleteTarget;
                    }
                } else {
                    if (eventX >= addRect.left && eventX <= addRect.right && eventY >= addRect.top
                            && eventY <= addRect.bottom) {
                        pressedTarget = addTarget;
                    }
                }
                break;
            }
            
            case MotionEvent.ACTION_MOVE: {
                // Returning false once no press is tracked leaves the rest of the gesture
                // unclaimed.
                if (pressedTarget == -1)
                    return false;
                if (pictureBitmap != null) {
                    if (pressedTarget == deleteTarget) {
                        if (eventX < deleteRect.left || eventX > deleteRect.right || eventY < deleteRect.top
                                || eventY > deleteRect.bottom) {
                            pressedTarget = -1;
                        }
                    }
                } else {
                    if (eventX < addRect.left || eventX > addRect.right || eventY < addRect.top
                            || eventY > addRect.bottom) {
                        pressedTarget = -1;
                    }
                }
                break;
            }
            
            case MotionEvent.ACTION_UP: {
                if (pressedTarget == -1)
                    return false;
                if (pictureBitmap != null) {
                    if (pressedTarget == deleteTarget) {
                        if (eventX >= deleteRect.left && eventX <= deleteRect.right && eventY >= deleteRect.top
                                && eventY <= deleteRect.bottom) {
                            // The picture is cleared only when a listener is set; the callback
                            // runs later, so the listener already sees an empty slot.
                            if (clickListener != null) {
                                clearPicture();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        clickListener.onDeleteClick(QGUploadPictureView.this);
                                    }
                                    
                                });
                            }
                            pressedTarget = -1;
                            return true;
                        }
                    }
                } else {
                    if (pressedTarget == addTarget) {
                        if (eventX >= addRect.left && eventX <= addRect.right && eventY >= addRect.top
                                && eventY <= addRect.bottom) {
                            dispatchAddClick();
                            pressedTarget = -1;
                            return true;
                        }
                    }
                }
                // Lifting outside the pressed target, or on a target that does not match the
                // state, simply ends the press.
                pressedTarget = -1;
                break;
            }
        }
        
        // The gesture is consumed only while a press is still being tracked, e.g. after a DOWN on
        // a target or a MOVE that stayed inside it.
        if (pressedTarget == -1) {
            return false;
        }
        return true;
    }
    
    public PictureClickListener getClickListener() {
        return clickListener;
    }
    
    public void setClickListener(PictureClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    public int getMargin() {
        return this.margin;
    }
    
    // Ignores add clicks that come within 500 ms of the previous one.
    private void dispatchAddClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime < addClickBlockedUntil) {
            return;
        }
        // The window starts at the accepted click; clicks dropped inside it do not extend it, and
        // it is set even when no listener is attached.
        addClickBlockedUntil = currentTime + 500;
        if (clickListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    clickListener.onAddClick(QGUploadPictureView.this);
                }
                
            });
        }
    }
    
    public String getChosedPicPath() {
        // Null until a path is set and again after `clearPicture`.
        return this.chosenPicPath;
    }
    
    /**
     * Both methods are invoked through the view's main-looper handler, after the touch event that
     * caused them.
     */
    public interface PictureClickListener {
        public void onAddClick(QGUploadPictureView view);
        
        public void onDeleteClick(QGUploadPictureView view);
    }
}
