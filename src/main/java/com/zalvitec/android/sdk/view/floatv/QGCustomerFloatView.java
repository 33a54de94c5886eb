/*
 * Draws a menu strip whose visible width animates between zero and a fixed total, and turns taps
 * on its icons into listener callbacks. expand, expandRight and toggle only set actionState,
 * currentWidth and step and request a redraw. onDraw then runs one frame of the chosen animation.
 * Each frame clips the canvas, grows or shrinks currentWidth by an accelerating step, and posts
 * the next frame 5 ms later, until the animation switches animating off and stores a resting
 * state. Only the opened states fill itemRects with hit areas; onTouch builds a bit mask from them
 * over a gesture, and on release dispatchItemClick maps it to one callback. Every state change
 * goes through setActionState, so a listener hears only the changes made after setMenuListener.
 */
package com.zalvitec.android.sdk.view.floatv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zalvitec.android.sdk.SdkConfig;
import com.zalvitec.android.sdk.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating menu bar drawn as a nine-patch background with two to four icons. It has two animation
 * pairs: expand/toggle grow and shrink from the left edge, and expandRight/toggle grow and shrink
 * from the right edge.
 */
public class QGCustomerFloatView extends View implements View.OnTouchListener {

    private static final String TAG = "QGCustomerFloatView";

    /**
     * 靠右展开的动画
     */
    public static final int ANIM_EXPAND_RIGHT = 10;

    /**
     * 靠右收缩的动画
     */
    public static final int ANIM_SHRINK_RIGHT = 11;

    /**
     * 靠左展开的动画
     */
    public static final int ANIM_EXPAND_LEFT = 12;

    /**
     * 靠左收缩的动画
     */
    public static final int ANIM_SHRINK_LEFT = 13;

    /**
     * 菜单收起的状态（初始状态，靠左收缩完成后的状态）
     */
    public static final int STATE_MENU_CLOSED = 22;

    /**
     * 靠左展开完成后的状态
     */
    public static final int STATE_MENU_OPENED = 24;

    /**
     * 靠右收缩完成后的状态
     */
    public static final int STATE_MENU_CLOSED_RIGHT = 21;

    /**
     * 靠右展开完成后的状态
     */
    public static final int STATE_MENU_OPENED_RIGHT = 23;

    /**
     * 标识，当前展开到多少了
     */
    private int currentWidth;

    /**
     * 最终展开的宽度
     */
    private int viewTotalWidth;

    /**
     * 标识当前的ActonState
     */
    private int actionState;

    /**
     * 标识渲染的View的高度，初始化后就是固定值
     */
    private int viewHeight;

    /**
     * 背景左侧的偏移量
     */
    private int offset;

    /**
     * 一个icon的高度
     */
    private int iconHeight;

    /**
     * 每帧展开/收缩的步进距离，每帧递增 minStep
     */
    private int step = 40;

    /**
     * 是否正在动作
     */
    private boolean animating;

    /**
     * 步进距离的增量
     */
    private int minStep;

    /**
     * 为true时用patchNormal绘制背景，否则用patchPressed
     */
    private boolean leftAnchored;

    /**
     * 绘制背景和按钮在屏幕上呈现的矩形
     */
    private Rect drawRect;

    /**
     * 绘制区域的Clip矩形
     */
    private Rect clipRect;

    /**
     * 用于管理整体渲染的Paint对象
     */
    Paint paint;

    /**
     * Used only to get the icon's density-scaled height when computing iconLeftOffset.
     */
    DisplayMetrics displayMetrics;

    /**
     * 绘制的Canvas对象
     */
    Canvas drawCanvas;

    /**
     * 点击回调监听
     */
    MenuListener menuListener;

    /**
     * Sources for patchNormal and patchPressed; the constructor builds each NinePatch from the
     * bitmap's own nine-patch chunk.
     */
    private Bitmap bgBitmapNormal;
    private Bitmap bgBitmapPressed;

    /**
     * Item icons are the resource images scaled 1.5 times. The first and fourth are always shown;
     * the second and third are shown only when their flag is set.
     */
    private Bitmap iconFirst;
    private Bitmap iconSecond;

    /**
     * Starts at 2 for the always-shown first and fourth items, and the constructor adds one for
     * each optional item, so it ranges from 2 to 4 and sizes itemRects to match the icons list
     * built in onDraw.
     */
    private int itemCount = 2;

    /**
     * 各个item的点击区域
     */
    private Rect[] itemRects;

    private Bitmap iconThird;
    private Bitmap iconFourth;


    /**
     * Drawn under the icon of the same number; read from string resources once, at construction.
     */
    private String labelFirst;
    private String labelSecond;
    private String labelThird;
    private String labelFourth;

    private float textSize;

    /**
     * 图标绘制的纵坐标
     */
    private int iconY;
    /**
     * Added to each slot's left edge for the icon, its label and its hit rect, so the hit area
     * moves with the icon.
     */
    private int iconLeftOffset;


    /**
     * 标识是否显示第二个item
     */
    private boolean showSecondItem;

    /**
     * 标识是否显示第三个item
     */
    private boolean showThirdItem;

    /**
     * Bit i marks slot i as touched during the current gesture. 0b1000 also stands for a down or
     * move that hit none of the first three rects. Moves OR bits in, so a mask with more than one
     * bit never matches on release.
     */
    private int touchedMask;

    /**
     * 标识着最后被点击的内容的Item掩码
     */
    private int touchedItem;

    /**
     * 绘制背景的9块
     */
    private NinePatch patchNormal;
    private NinePatch patchPressed;


    /**
     * Works out which optional items show, sizes the view from the menu icon resource, prepares
     * the scaled icons, labels, paint and nine-patches, and starts closed. menuListener is still
     * null here, so the initial setActionState reports to no one.
     */
    public QGCustomerFloatView(Context context, DisplayMetrics metrics) {
        super(context);

        // A non-empty SdkConfig.customLink adds the second item, and a non-null
        // SdkConfig.extraObject below adds the third; a null customLink counts as empty.
        if (!TextUtils.isEmpty(SdkConfig.customLink)) {
            showSecondItem = true;
            itemCount += 1;
        } else {
            showSecondItem = false;
        }

        if (SdkConfig.extraObject != null) {
            showThirdItem = true;
            itemCount += 1;
        } else {
            showThirdItem = false;
        }

        displayMetrics = metrics;

        // 以资源图片的高度作为图标高度
        iconHeight = BitmapFactory.decodeResource(context.getResources(), Resources.DrawableIds.menuIcon).getHeight();
        // View的高度与图标高度相同
        this.viewHeight = iconHeight;
        // View展开后的宽度 = (itemCount + 1.5) 个图标高度
        this.viewTotalWidth = (int) (iconHeight * (itemCount + 1.5));
        // Integer division gives the per-frame acceleration, at least 1 so a small icon still
        // moves. For example, iconHeight 100 with two items gives viewTotalWidth 350 and minStep
        // 350 / 100 = 3.
        minStep = Math.max(1, viewTotalWidth / (itemCount * 50));
        step = minStep;
        // The strip starts at full width; expand and expandRight set currentWidth to 0 before
        // revealing.
        this.currentWidth = viewTotalWidth;

        bgBitmapNormal = BitmapFactory.decodeResource(getResources(), Resources.DrawableIds.menuBgNormal);
        bgBitmapPressed = BitmapFactory.decodeResource(getResources(), Resources.DrawableIds.menuBgPressed);
        Matrix mForIcon = new Matrix();
        // Every item icon is enlarged to 1.5 times its decoded size, with filtering because the
        // last createBitmap argument is true.
        mForIcon.postScale(1.5f, 1.5f);
        Bitmap iconFirstSrc = BitmapFactory.decodeResource(getResources(), Resources.DrawableIds.menuItemFirst);
        iconFirst = Bitmap.createBitmap(iconFirstSrc, 0, 0, iconFirstSrc.getWidth(), iconFirstSrc.getHeight(), mForIcon, true);
        Bitmap iconSecondSrc = BitmapFactory.decodeResource(getResources(), Resources.DrawableIds.menuItemSecond);
        iconSecond = Bitmap.createBitmap(iconSecondSrc, 0, 0, iconSecondSrc.getWidth(), iconSecondSrc.getHeight(), mForIcon, true);
        Bitmap iconThirdSrc = BitmapFactory.decodeResource(getResources(), Resources.DrawableIds.menuItemThird);
        iconThird = Bitmap.createBitmap(iconThirdSrc, 0, 0, iconThirdSrc.getWidth(), iconThirdSrc.getHeight(), mForIcon, true);
        Bitmap iconFourthSrc = BitmapFactory.decodeResource(getResources(), Resources.DrawableIds.menuItemFourth);
        iconFourth = Bitmap.createBitmap(iconFourthSrc, 0, 0, iconFourthSrc.getWidth(), iconFourthSrc.getHeight(), mForIcon, true);
        labelFirst = context.getString(Resources.StringIds.menuLabelFirst);
        labelSecond = context.getString(Resources.StringIds.menuLabelSecond);
        labelThird = context.getString(Resources.StringIds.menuLabelThird);
        labelFourth = context.getString(Resources.StringIds.menuLabelFourth);
        paint = new Paint();
        // Integer division happens before the float conversion, so a viewHeight of 102 gives a
        // text size of 20, not 20.4.
        textSize = viewHeight / 5;
        paint.setTextSize(textSize);
        paint.setColor(Resources.ColorIds.menuText);
        paint.setColor(Color.WHITE);

        // 计算图标的摆放位置
        int scaledHeight = iconFirst.getScaledHeight(displayMetrics);
        // Vertically centres the icon together with a label band of viewHeight / 4 below it. For
        // example, viewHeight 100 and a scaled icon 60 high give iconY (100 - 60 - 25) / 2 = 7,
        // and drawLabel puts the text baseline at 7 + 60 + 25 = 92.
        iconY = (viewHeight - iconFirst.getHeight() - viewHeight / 4) / 2;
        // Centres the density-scaled icon height within one icon height: iconHeight 100 and a
        // scaled height of 80 give 10. A scaled height larger than iconHeight makes the offset
        // negative.
        iconLeftOffset = (iconHeight - scaledHeight) / 2;
        // No padding rect is passed; each patch stretches over whatever drawRect holds at draw
        // time.
        this.patchNormal = new NinePatch(bgBitmapNormal, bgBitmapNormal.getNinePatchChunk(), null);
        this.patchPressed = new NinePatch(bgBitmapPressed, bgBitmapPressed.getNinePatchChunk(), null);
        drawRect = new Rect();
        clipRect = new Rect();
        // One hit rect per visible item, in the same order as the icons list built in onDraw.
        itemRects = new Rect[itemCount];
        for (int r = 0, rsize = itemRects.length; r < rsize; r++) {
            itemRects[r] = new Rect();
        }

        setActionState(QGCustomerFloatView.STATE_MENU_CLOSED);
        setOnTouchListener(this);
    }

    /**
     * Left empty: the view has no children, and onMeasure fixes its size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    /**
     * A frame runs at most one animation step, which sets the canvas clip and drawRect. The
     * background is drawn next, then the icons and labels. Icon placement does not depend on the
     * animation, so the clip alone reveals or hides them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawCanvas = canvas;
        Log.d(TAG, "onDraw");
        // The ANIM_* value chooses which animation runs. Only the two left-anchored animations
        // draw with patchNormal.
        if (animating) {
            switch (actionState) {
                case ANIM_EXPAND_RIGHT:
                    animateExpandRight(canvas);
                    leftAnchored = false;
                    break;
                case ANIM_SHRINK_RIGHT:
                    animateShrinkRight(canvas);
                    leftAnchored = false;
                    break;
                case ANIM_EXPAND_LEFT:
                    animateExpandLeft(canvas);
                    leftAnchored = true;
                    break;
                case ANIM_SHRINK_LEFT:
                    animateShrinkLeft(canvas);
                    leftAnchored = true;
                    break;
                default:
                    break;
            }
        } else {
            // With no animation running, only the two closed states reset drawRect, each to an
            // empty rect. The opened states keep the drawRect and leftAnchored left by the last
            // animation frame.
            if (STATE_MENU_CLOSED == actionState) {
                drawRect.left = 0;
                drawRect.right = 0;
                drawRect.top = 0;
                drawRect.bottom = 0;
                leftAnchored = true;
            } else if (STATE_MENU_CLOSED_RIGHT == actionState) {
                drawRect.left = currentWidth;
                drawRect.right = currentWidth;
                drawRect.top = viewHeight;
                drawRect.bottom = viewHeight;
                leftAnchored = false;
            }
            // offset is read only by the right-anchored animations, which set drawRect.left from
            // it.
            offset = 0;
        }

        if (this.leftAnchored) {
            patchNormal.draw(canvas, drawRect);
        } else {
            patchPressed.draw(canvas, drawRect);
        }

        // The order fixes slot positions: first, then second and third when shown, then fourth.
        // Each slot index therefore matches its itemRects index and its touch bit.
        List<Bitmap> icons = new ArrayList<>();
        List<String> labels = new ArrayList<>();

        icons.add(iconFirst);
        labels.add(labelFirst);

        if (showSecondItem) {
            icons.add(iconSecond);
            labels.add(labelSecond);
        }

        if (showThirdItem) {
            icons.add(iconThird);
            labels.add(labelThird);
        }

        icons.add(iconFourth);
        labels.add(labelFourth);

        // The state is read after the animation step above, so the frame that finishes an expand
        // already falls into the opened case and fills the hit rects.
        switch (actionState) {
            case ANIM_EXPAND_RIGHT:
            case ANIM_SHRINK_RIGHT:
            case ANIM_SHRINK_LEFT:
            case ANIM_EXPAND_LEFT:
                for (int c = 0; c < icons.size() && c < labels.size(); c++) {
                    Bitmap bitmap = icons.get(c);
                    // Icon slots are measured in icon heights. With iconHeight 100, item 0 sits at
                    // 50, item 1 at 170 and item 2 at 290, each plus iconLeftOffset.
                    float x = 1.2f * c + 0.5f;
                    canvas.drawBitmap(bitmap, x * iconHeight + iconLeftOffset, iconY, paint);
                    drawLabel(canvas, bitmap, labels.get(c), x);
                    // Hit rects stay empty during every animation, so nothing can be hit
                    // mid-animation.
                    itemRects[c].top = 0;
                    itemRects[c].bottom = 0;
                    itemRects[c].left = 0;
                    itemRects[c].right = 0;
                }
                break;
            case STATE_MENU_OPENED_RIGHT:
            case STATE_MENU_OPENED:
                for (int j = 0; j < icons.size() && j < labels.size(); j++) {
                    Bitmap bitmap = icons.get(j);
                    float x = 1.2f * j + 0.5f;
                    canvas.drawBitmap(bitmap, x * iconHeight + iconLeftOffset, iconY, paint);
                    drawLabel(canvas, bitmap, labels.get(j), x);
                    itemRects[j].top = 0;
                    itemRects[j].bottom = viewHeight;
                    // The hit area starts at the icon's left edge, is one iconHeight wide and
                    // spans the full view height; with iconHeight 100 and offset 0, slot 1 covers
                    // x 170 to 270.
                    itemRects[j].left = (int) (x * iconHeight + iconLeftOffset);
                    itemRects[j].right = (int) (itemRects[j].left + iconHeight * 1.0f);
                }
                break;

            default:
                // The remaining states are the two closed ones, which clear every rect.
                for (int i = 0; i < icons.size(); i++) {
                    itemRects[i].top = 0;
                    itemRects[i].bottom = 0;
                    itemRects[i].left = 0;
                    itemRects[i].right = 0;
                }
                break;
        }
    }

    /**
     * Centres the label under the icon from its measured width, so a label wider than the icon
     * extends equally past both edges. The baseline sits viewHeight / 4 below the icon's bottom.
     */
    private void drawLabel(Canvas canvas, Bitmap bitmap, String label, float x) {
        float labelLength = paint.measureText(label);
        canvas.drawText(label, x * iconHeight + iconLeftOffset + (bitmap.getWidth() - labelLength) / 2, iconY + bitmap.getHeight() + viewHeight / 4f, paint);
    }

    /**
     * Each call grows step by minStep, so the reveal accelerates. For example, with minStep 3,
     * expand sets step to 3 and the frames then add 6, 9, 12 and so on, until the clamp below
     * fills the rest and currentWidth lands exactly on viewTotalWidth.
     */
    private void animateExpandLeft(Canvas canvas) {
        step += minStep;
        // The equality test runs before growing, so the finishing frame still draws once more at
        // full width and posts one more frame, which onDraw treats as a resting redraw.
        if (currentWidth == viewTotalWidth) {
            animating = false;
            setActionState(STATE_MENU_OPENED);
            if (menuListener != null) {
                menuListener.onShowFinished();
            }
        }
        if (currentWidth <= viewTotalWidth) {
            int diff = step;
            // When this step would reach or pass the end, only the remaining width is added.
            if (viewTotalWidth - currentWidth - step <= 0) {
                diff = viewTotalWidth - currentWidth;
            }
            clipRect.left = 0;
            clipRect.top = 0;
            // currentWidth + step equals the new width unless the step was clamped.
            clipRect.right = currentWidth + step;
            clipRect.bottom = this.viewHeight;
            currentWidth += diff;

            canvas.clipRect(clipRect);

            // The background always has its full size and only the clip grows, so it is revealed
            // rather than stretched.
            drawRect.left = 20;
            drawRect.top = (10);
            drawRect.right = (viewTotalWidth);
            drawRect.bottom = (viewHeight - 10);
        }
        // Keeps frames coming; once animating is false, onDraw stops calling the animation methods
        // and the chain ends.
        postInvalidateDelayed(5);
    }

    /**
     * Mirrors animateExpandLeft but reveals from the right edge. The clip runs from viewTotalWidth
     * - currentWidth to the right edge and uses the width before this frame's growth, so it trails
     * the left-hand version by one step.
     */
    private void animateExpandRight(Canvas canvas) {
        step += minStep;
        if (currentWidth == viewTotalWidth) {
            animating = false;
            setActionState(STATE_MENU_OPENED_RIGHT);
            if (menuListener != null) {
                menuListener.onShowFinished();
            }
        }
        if (currentWidth <= viewTotalWidth) {
            int diff = step;
            if (viewTotalWidth - currentWidth - step <= 0) {
                diff = viewTotalWidth - currentWidth;
            }
            clipRect.left = viewTotalWidth - currentWidth;
            clipRect.top = 0;
            clipRect.right = viewTotalWidth;
            clipRect.bottom = this.viewHeight;
            offset = viewTotalWidth - currentWidth;
            currentWidth += diff;

            canvas.clipRect(clipRect);

            // The background's left edge follows the clip, so it stretches out from the right.
            // With viewTotalWidth 350 and currentWidth 100, it spans 250 to 320.
            drawRect.left = (offset);
            drawRect.top = (10);
            drawRect.right = (viewTotalWidth - 30);
            drawRect.bottom = (viewHeight - 10);
        }
        postInvalidateDelayed(5);
    }

    /**
     * Shrinks by an accelerating step until currentWidth drops below zero. The next frame, not the
     * one that crosses zero, switches to STATE_MENU_CLOSED and fires onHideFinished. currentWidth
     * is not clamped here and ends negative; expand sets it back to 0.
     */
    private void animateShrinkLeft(Canvas canvas) {
        step += minStep;
        if (currentWidth >= 0) {
            clipRect.left = 0;
            clipRect.top = 0;
            clipRect.right = currentWidth;
            clipRect.bottom = (viewHeight);

            canvas.clipRect(clipRect);

            drawRect.left = (20);
            drawRect.top = (10);
            // drawRect shrinks together with the clip, so the background narrows instead of
            // sliding out.
            drawRect.right = (currentWidth);
            drawRect.bottom = (viewHeight - 10);
            currentWidth -= step;
        } else {
            animating = false;
            setActionState(STATE_MENU_CLOSED);
            if (menuListener != null) {
                menuListener.onHideFinished();
            }
        }
        postInvalidateDelayed(5);
    }

    /**
     * Right-anchored hide. It mirrors animateExpandRight, and when it ends the state becomes
     * STATE_MENU_CLOSED_RIGHT, which draws an empty background.
     */
    private void animateShrinkRight(Canvas canvas) {
        step += minStep;
        if (currentWidth >= 0) {
            clipRect.left = (viewTotalWidth - currentWidth);
            clipRect.top = 0;
            clipRect.right = (viewTotalWidth);
            clipRect.bottom = (viewHeight);
            // offset grows as currentWidth falls, so the background's left edge moves toward the
            // right edge.
            offset = viewTotalWidth - currentWidth;

            canvas.clipRect(clipRect);

            drawRect.left = offset;
            drawRect.top = 10;
            drawRect.right = (viewTotalWidth - 30);
            drawRect.bottom = (viewHeight - 10);
            currentWidth -= step;
        } else {
            animating = false;
            setActionState(STATE_MENU_CLOSED_RIGHT);
            if (menuListener != null) {
                menuListener.onHideFinished();
            }
        }
        postInvalidateDelayed(5);
    }

    /**
     * Starts the left hide from full width, and only from an opened state. It leaves step
     * unchanged; toggle resets it.
     */
    private void reverseExpand() {
        if (actionState != STATE_MENU_OPENED && actionState != STATE_MENU_OPENED_RIGHT) {
            return;
        }
        animating = true;
        currentWidth = viewTotalWidth;
        setActionState(ANIM_SHRINK_LEFT);
        invalidate();
    }

    /**
     * Same as reverseExpand, but starts the right hide and resets step itself.
     */
    private void reverseExpandRight() {
        if (actionState != STATE_MENU_OPENED && actionState != STATE_MENU_OPENED_RIGHT) {
            return;
        }
        step = minStep;
        animating = true;
        currentWidth = viewTotalWidth;
        setActionState(ANIM_SHRINK_RIGHT);
        invalidate();
    }

    /**
     * From STATE_MENU_OPENED it hides toward the left; from STATE_MENU_OPENED_RIGHT it hides toward the
     * right. Any other state is ignored.
     */
    public synchronized void toggle() {
        // Resetting step after the call still comes in time, because invalidate only schedules the
        // first hide frame.
        if (actionState == STATE_MENU_OPENED) {
            reverseExpand();
            step = minStep;
        } else if (actionState == STATE_MENU_OPENED_RIGHT) {
            reverseExpandRight();
            step = minStep;
        }
    }

    /**
     * Starts the left reveal from zero width, from either closed state. Calls made while opened or
     * during an animation return without effect.
     */
    public synchronized void expand() {
        if (actionState != STATE_MENU_CLOSED && actionState != STATE_MENU_CLOSED_RIGHT) {
            return;
        }
        animating = true;
        step = minStep;
        currentWidth = 0;
        setActionState(ANIM_EXPAND_LEFT);
        Log.d(TAG, "getParent() = " + getParent());
        invalidate();
    }

    /**
     * Same guard and setup as expand; this animation ends in STATE_MENU_OPENED_RIGHT.
     */
    public synchronized void expandRight() {
        if (actionState != STATE_MENU_CLOSED && actionState != STATE_MENU_CLOSED_RIGHT) {
            return;
        }
        step = minStep;
        animating = true;
        currentWidth = 0;
        setActionState(ANIM_EXPAND_RIGHT);
        invalidate();
    }

    /**
     * Unless the menu is fully opened, it returns false and leaves the event unconsumed; otherwise
     * it consumes the whole gesture. Hit tests use strict inequalities, so a point on a rect's
     * border counts as outside.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (actionState != STATE_MENU_OPENED && actionState != STATE_MENU_OPENED_RIGHT) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        final int length = itemRects.length;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (x < itemRects[0].right && x > itemRects[0].left && y > itemRects[0].top && y < itemRects[0].bottom) {
                    touchedMask = 0b001;
                    touchedItem = (0b001);
                } else if (length > 1 && x < itemRects[1].right && x > itemRects[1].left && y > itemRects[1].top && y < itemRects[1].bottom) {
                    touchedMask = 0b010;
                    touchedItem = (0b010);
                } else if (length > 2 && x < itemRects[2].right && x > itemRects[2].left && y > itemRects[2].top && y < itemRects[2].bottom) {
                    touchedMask = 0b100;
                    touchedItem = (0b100);
                } else {
                    // A press that hits none of the first three rects records 0b1000, the same bit
                    // as the fourth slot.
                    touchedMask = 0b1000;
                    touchedItem = (0b1000);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, pressing slot 0 and sliding onto slot 1 leaves 0b011, which no
                // release can match.
                if (x < itemRects[0].right && x > itemRects[0].left && y > itemRects[0].top && y < itemRects[0].bottom) {
                    touchedMask = touchedMask | 0b001;
                    touchedItem = (0b001);
                } else if (length > 1 && x < itemRects[1].right && x > itemRects[1].left && y > itemRects[1].top && y < itemRects[1].bottom) {
                    touchedMask = touchedMask | 0b010;
                    touchedItem = (0b010);
                } else if (length > 2 && x < itemRects[2].right && x > itemRects[2].left && y > itemRects[2].top && y < itemRects[2].bottom) {
                    touchedMask = touchedMask | 0b100;
                    touchedItem = (0b100);
                } else {
                    touchedMask = touchedMask | 0b1000;
                    touchedItem = (0b1000);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A click counts only if the release is inside the same single item that was
                // pressed. Any other release clears the mask.
                if ((x < itemRects[0].right && x > itemRects[0].left && y > itemRects[0].top && y < itemRects[0].bottom) && touchedMask == 0b001) {
                } else if ((length > 1 && x < itemRects[1].right && x > itemRects[1].left && y > itemRects[1].top && y < itemRects[1].bottom) && touchedMask == 0b010) {
                } else if ((length > 2 && x < itemRects[2].right && x > itemRects[2].left && y > itemRects[2].top && y < itemRects[2].bottom) && touchedMask == 0b100) {
                } else if ((length > 3 && x < itemRects[3].right && x > itemRects[3].left && y > itemRects[3].top && y < itemRects[3].bottom) && touchedMask == 0b1000) {
                } else {
                    touchedMask = 0;
                }
                touchedItem = (0b1000);
                // Runs on every release, even after the mask was cleared. With a listener set, it
                // closes the menu at once, without the hide animation.
                dispatchItemClick();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A mask XOR a bit is zero only when the mask equals that bit, so at most one callback fires.
     * Which item a bit means depends on the optional items shown: with only the third shown, 0b010
     * means the third item and 0b100 the fourth.
     */
    private void dispatchItemClick() {
        if (menuListener != null) {
            // Set before the callbacks, so a listener reading getCurrActionState inside them sees
            // the closed state.
            setActionState(STATE_MENU_CLOSED);
            if ((touchedMask ^ 0b001) == 0) {
                menuListener.onFirstItemClick();
            }

            if (showSecondItem) {
                if (showThirdItem) {
                    if ((touchedMask ^ 0b010) == 0) {
                        menuListener.onSecondItemClick();
                    }
                    if ((touchedMask ^ 0b100) == 0) {
                        menuListener.onThirdItemClick();
                    }
                    if ((touchedMask ^ 0b1000) == 0) {
                        menuListener.onFourthItemClick();
                    }
                } else {
                    if ((touchedMask ^ 0b010) == 0) {
                        menuListener.onSecondItemClick();
                    }
                    if ((touchedMask ^ 0b100) == 0) {
                        menuListener.onFourthItemClick();
                    }
                }
            } else {
                if (showThirdItem) {
                    if ((touchedMask ^ 0b010) == 0) {
                        menuListener.onThirdItemClick();
                    }
                    if ((touchedMask ^ 0b100) == 0) {
                        menuListener.onFourthItemClick();
                    }
                } else {
                    if ((touchedMask ^ 0b010) == 0) {
                        menuListener.onFourthItemClick();
                    }
                }
            }
        } else {
            // Without a listener the state stays as it was, so the menu remains open.
            Log.e(TAG, "touch event aboard");
        }
    }

    public void setMenuListener(MenuListener listener) {
        this.menuListener = listener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always takes its full expanded size, whatever the parent offers; the animations
        // only change what is drawn inside it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewTotalWidth, viewHeight);
    }

    /**
     * Every state change is reported, including the transient ANIM_* animation values.
     */
    public void setActionState(int state) {
        this.actionState = state;
        // The callback runs synchronously inside the caller, so state changes made by animation
        // steps are reported from inside onDraw.
        if (null != menuListener) {
            menuListener.onStateChanged(actionState);
        }
    }

    public int getCurrActionState() {
        return actionState;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * Equals the width that onMeasure sets.
     */
    public int getViewTotalWidth() {
        return viewTotalWidth;
    }

    /**
     * Stops any running animation at its next frame and shows the collapsed state. currentWidth
     * and step are left as they are, since expand and expandRight set them again.
     */
    public void reset() {
        setActionState(QGCustomerFloatView.STATE_MENU_CLOSED);
        animating = false;

        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * Item callbacks are named after the icon, not its slot: with only the first and fourth icons
     * shown, slot 1 reports onFourthItemClick.
     */
    public interface MenuListener {

        void onFirstItemClick();

        void onSecondItemClick();

        void onThirdItemClick();

        void onFourthItemClick();

        void onShowFinished();

        void onHideFinished();

        void onStateChanged(int state);
    }

}
