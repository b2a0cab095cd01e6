/*
 * Draws a wheel of equal slices, one per LuckyItem, each filled with the item's colour and
 * carrying its label near the rim and its icon nearer the centre. A red pointer stays fixed at the
 * top. setData must run before spinning, since it builds the icon list that onDraw indexes in step
 * with the items. startLuckyWheelWithTargetIndex animates the angle field, each update redraws the
 * rotated wheel, and when the animation ends the listener receives the requested index.
 */
package com.sd.Cashaa.WheelerBase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.sd.Cashaa.WheelerBase.Model.LuckyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of LuckyItem slices under a fixed pointer at the top. Item indices are 1-based: with the
 * wheel at rest, item 1 sits under the pointer and the others follow clockwise.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private List<LuckyItem> items = new ArrayList<>();
    private final List<Drawable> icons = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Extra full turns added to every spin; it also sets the animation length at 500 ms per turn.
     */
    private int round = 1;
    /** Clockwise turn of the wheel in degrees. */
    float angle;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<LuckyItem> items) {
        // Keeps the caller's list and rebuilds the icons in the same order, so icons.get(i) always
        // belongs to items.get(i).
        this.items = items;
        icons.clear();
        for (LuckyItem item : items) {
            icons.add(getContext().getDrawable(item.icon));
        }
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the wheel round full turns plus what brings item index under the pointer, then reports
     * that index.
     */
    public void startLuckyWheelWithTargetIndex(final int index) {
        float sweep = 360f / items.size();
        // Starting from the remainder keeps the value small across spins, while the wheel looks
        // the same as where the last spin stopped.
        float start = angle % 360;
        // Slice index-1 sits (index-1)*sweep clockwise from the top, so turning by 360 minus that
        // brings it under the pointer. With 8 items (sweep 45) and index 3, (360 - 90) % 360 =
        // 270, and round 1 makes the target 630. Index 1 gives 0, so the wheel stops after whole
        // turns.
        float target = round * 360 + (360 - (index - 1) * sweep) % 360;
        ValueAnimator animator = ValueAnimator.ofFloat(start, target);
        animator.setDuration(round * 500L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        // The 0.9 factor leaves room for the pointer, whose top lies radius / 10 beyond the rim:
        // 1.1 * 0.9 = 0.99 of the half-size, still inside the view.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy) * 0.9f;
        float sweep = 360f / items.size();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 7);
        canvas.save();
        // Only slices, labels and icons are rotated; restore below undoes the rotation, so the
        // pointer is drawn unrotated.
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            // Slice i is centred i * sweep degrees clockwise from the top.
            float middle = i * sweep - 90;
            paint.setColor(items.get(i).color);
            // drawArc measures from the positive x axis, hence the -90 above; each arc spans half
            // a sweep either side of its slice centre.
            canvas.drawArc(oval, middle - sweep / 2, sweep, true, paint);
            double rad = Math.toRadians(middle);
            float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
            paint.setColor(Color.BLACK);
            canvas.drawText(items.get(i).text, cx + cos * radius * 0.8f, cy + sin * radius * 0.8f, paint);
            // Icons are squares of side about radius / 4, centred at 0.55 of the radius, inside
            // the labels at 0.8.
            int half = (int) (radius / 8), x = (int) (cx + cos * radius * 0.55f), y = (int) (cy + sin * radius * 0.55f);
            icons.get(i).setBounds(x - half, y - half, x + half, y + half);
            icons.get(i).draw(canvas);
        }
        canvas.restore();
        Path pointer = new Path();
        pointer.moveTo(cx - radius / 12, cy - radius - radius / 10);
        pointer.lineTo(cx + radius / 12, cy - radius - radius / 10);
        pointer.lineTo(cx, cy - radius + radius / 8);
        pointer.close();
        paint.setColor(Color.RED);
        canvas.drawPath(pointer, paint);
    }
}
