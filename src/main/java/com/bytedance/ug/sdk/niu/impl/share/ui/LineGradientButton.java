/*
 * Draws a pill-shaped button: an optional gradient border ring, a vertical gradient fill inset by
 * the border width, and centered text. The two-argument constructor reads style, text size, color
 * and text from XML attributes, then init picks that style's color arrays in applyStyle. onDraw
 * rebuilds the shaders, rects and Paint from the current size on every pass, so size changes need
 * no extra handling. The one-argument constructor skips the attributes, leaving the default style,
 * a text size of 0 and no text.
 */
package com.bytedance.ug.sdk.niu.impl.share.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.ugc.aweme.niu.R;

public class LineGradientButton extends View {

    private int style;
    private int textSize;
    private int textColor;

    private String text;

    /**
     * Empty arrays make the border checks in buildShaders and onDraw fail for styles that never
     * set stroke colors.
     */
    private int[] fillColors = new int[0];
    private LinearGradient fillShader;

    private float[] fillPositions = new float[0];

    private int[] strokeColors = new int[0];
    private LinearGradient borderShader;

    private float[] strokePositions = new float[0];

    private int strokeWidth;

    private RectF fillRect;
    private RectF borderRect;

    private final int styleId0 = 0;
    private final int styleId1 = 1;
    private final int styleId2 = 2;
    private final int styleId3 = 3;
    private final int styleId4 = 4;

    private Paint paint;

    private static final int STYLE_DEFAULT = 0;

    private static final int STYLE_QI = 1;

    private static final int STYLE_CHONG = 2;

    private static final int STYLE_COOL = 3;

    private static final int STYLE_FOLK = 4;

    public LineGradientButton(Context context) {
        super(context, null);
        init();
    }

    public LineGradientButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LineGradientButton);
            style = array.getInt(R.styleable.LineGradientButton_niu_style, STYLE_DEFAULT);
            // A default applies to each attribute the XML omits: 16dp converted to pixels for the
            // size, and a color resource for the color.
            textSize = array.getDimensionPixelSize(R.styleable.LineGradientButton_niu_text_size, (int) UIUtils.dip2Px(getContext(), 16f));
            textColor = array.getColor(R.styleable.LineGradientButton_niu_text_color, context.getResources().getColor(R.color.niu_fff3b9));
            text = array.getString(R.styleable.LineGradientButton_niu_text);
            array.recycle();
        }

        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        applyStyle();
    }

    private void applyStyle() {
        // A style value that matches no case leaves the empty arrays and a stroke width of 0.
        switch (style) {
            case STYLE_QI: {
                fillColors = new int[] { 0xffffdb87, 0xffffe58e, 0xffffed94, 0xffffc86a, 0xffffbb56 };
                // Each positions array must have as many entries as its colors array, as
                // LinearGradient requires.
                fillPositions = new float[]{0f, 0.1458f, 0.2638f, 0.7455f, 1f};
                strokeColors = new int[]{0xffffed9b, 0xffffa800};
                strokePositions = new float[]{0f, 1f};
                strokeWidth = (int) UIUtils.dip2Px(getContext(), 1f);
            }
            break;

            case STYLE_CHONG: {
                fillColors = new int[]{ 0xffff846b, 0xffff896f, 0xffff7258, 0xfffb4032, 0xfffd2b65 };
                fillPositions = new float[]{0f, 0.1425f, 0.2583f, 0.7656f, 1f};
                strokeWidth = 0;
            }
            break;

            case STYLE_COOL: {
                fillColors = new int[]{0xfffffcef, 0xfffff6de, 0xffffdaa8, 0xffffd094, 0xffffd094};
                fillPositions = new float[]{0f, 0.1755f, 0.7031f, 0.8385f, 1f};
                strokeWidth = 0;
            }
            break;

            case STYLE_FOLK: {
                fillColors = new int[]{0xffffe48b, 0xffffe89d, 0xffffd788, 0xffffc582};
                fillPositions = new float[]{0f, 0.1354f, 0.849f, 1f};
                strokeColors = new int[]{0xffffbe5f, 0xffeda15b};
                strokePositions = new float[]{0f, 1f};
                strokeWidth = (int) UIUtils.dip2Px(getContext(), 1f);
            }
            break;

            case STYLE_DEFAULT: {
                fillColors = new int[]{0xffff846b, 0xffff896f, 0xffff7258, 0xfffb4032, 0xfffd2b65};
                fillPositions = new float[]{0f, 0.1425f, 0.2583f, 0.7656f, 1f};
                strokeColors = new int[]{0xffffea84, 0xffffea84};
                strokePositions = new float[]{0f, 1f};
                strokeWidth = (int) UIUtils.dip2Px(getContext(), 1f);
            }
            break;
        }
    }


    /**
     * Does not call invalidate, so new text appears only on the next draw.
     */
    public void setText(String text) {
        this.text = text;
    }

    private void buildShaders() {
        fillShader = new LinearGradient(0f, 0, 0f, getHeight(), fillColors, fillPositions, Shader.TileMode.CLAMP);
        // Inset by strokeWidth on every side so the border ring shows around the fill; for a 40 px
        // high view with a 3 px stroke, the fill spans y 3 to 37.
        fillRect = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);

        // When this block is skipped, borderShader and borderRect keep their earlier values, which
        // stay null if they were never built.
        if (strokeWidth > 0 && strokeColors.length > 0 && strokePositions.length > 0) {
            borderShader = new LinearGradient(0f, 0, 0f, getHeight(), strokeColors, strokePositions, Shader.TileMode.CLAMP);
            borderRect = new RectF(0, 0, getWidth(), getHeight());
        }

        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilding here also resets paint, so text settings from the previous pass do not carry
        // into the border and fill.
        buildShaders();

        // draw border
        if (strokeWidth > 0 && strokeColors.length > 0 && strokePositions.length > 0) {
            paint.setShader(borderShader);
            canvas.drawRoundRect(borderRect, getHeight(), getHeight(), paint);
        }

        // draw fill
        paint.setShader(fillShader);
        // The fill is drawn after the border and covers its inner part, so only a ring strokeWidth
        // wide of the border stays visible.
        canvas.drawRoundRect(fillRect, getHeight(), getHeight(), paint);

        // draw text
        if (!TextUtils.isEmpty(text)) {
            // The shader is cleared so the plain text color applies instead of the last gradient.
            paint.setShader(null);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(textColor);
            paint.setTextSize(textSize);

            Paint.FontMetrics metrics = paint.getFontMetrics();
            float top = metrics.top;
            float bottom = metrics.bottom;

            // FontMetrics top is negative and bottom positive, so subtracting their mean from the
            // half height centers the glyph box vertically; height 40, top -15 and bottom 4 give
            // 20 + 7.5 - 2 = 25.5, cast to 25.
            int baseLineY = (int) (getHeight() / 2 - top / 2f - bottom / 2f);
            canvas.drawText(text, getWidth() / 2, baseLineY, paint);
        }
    }

}
