/*
 * Shows a download percentage as text in a child TextView and draws a white circular arc over it.
 * The arc's sweep matches the percent, starting at the top and running clockwise, with a dot at
 * each end. setProgress updates the text and triggers a redraw, onSizeChanged fits the arc's rect
 * to the view, and dispatchDraw paints the arc after the children.
 */
package com.bytedance.ug.sdk.niu.impl.share.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class NiuDownloadProgressView extends LinearLayout {

    /**
     * Read as a percent; nothing clamps it to the range 0 to 100.
     */
    private int progress;
    private Paint paint;
    private float strokeWidth;
    private Path arcPath;
    private RectF arcRect;

    private int viewWidth;
    private int viewHeight;

    private TextView progressText;

    public NiuDownloadProgressView(Context context) {
        this(context, null);
    }

    public NiuDownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiuDownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        progress = 0;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        int color = Color.rgb(255, 255, 255);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);

        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());

        paint.setTypeface(Typeface.DEFAULT);

        arcPath = new Path();

        progressText = new TextView(getContext());
        progressText.setBackgroundColor(Color.TRANSPARENT);
        progressText.setGravity(Gravity.CENTER);
        progressText.setTextColor(color);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        addView(progressText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressText.setText(String.format(Locale.getDefault(), "%d%%", progress));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        viewHeight = getHeight();

        if (arcRect == null) {
            // Inset by half the stroke so the stroke stays inside the view; a 100 px view with a 6
            // px stroke gets a rect from 3 to 97.
            arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
        }

        // On later size changes the existing rect is set to the new bounds.
        if (arcRect.width() != viewWidth || arcRect.height() != viewHeight) {
            arcRect.set(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the arc sits on top of the percentage text.
        super.dispatchDraw(canvas);
        canvas.save();

        //从vertical正上方开始
        canvas.rotate(-90, viewWidth >> 1, viewHeight >> 1);
        arcPath.reset();
        // The sweep is 3.6 degrees per percent, so progress 25 draws a quarter circle.
        arcPath.arcTo(arcRect, 0, 360 * progress / 100f);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(arcPath, paint);

        paint.setStrokeWidth(strokeWidth / 2f);
        paint.setStyle(Paint.Style.FILL);
        // The start dot sits at angle 0, the right middle before rotation, which the rotation
        // moves to the top.
        canvas.drawCircle(viewWidth - strokeWidth / 2f, viewHeight / 2, strokeWidth / 2f, paint);

        // PI * progress / 50 radians is the same angle as the sweep. Progress 25 gives cos 0 and
        // sin 1, the bottom point before rotation, which is drawn at the right. The radius matches
        // the half size of arcRect.
        double cosValue = Math.cos(Math.PI * progress / 50);
        double x = viewWidth / 2 + (viewWidth / 2 - strokeWidth / 2f) * cosValue;

        double sinValue = Math.sin(Math.PI * progress / 50);
        double y = viewHeight / 2 + (viewHeight / 2 - strokeWidth / 2f) * sinValue;

        canvas.drawCircle((float) x, (float) y, strokeWidth / 2f, paint);
        canvas.restore();
    }

    public void setProgress(int progress) {
        // An unchanged value skips the text update and the redraw.
        if (this.progress != progress) {
            this.progress = progress;

            progressText.setText(String.format(Locale.getDefault(), "%d%%", this.progress));
            invalidate();
        }
    }
}
