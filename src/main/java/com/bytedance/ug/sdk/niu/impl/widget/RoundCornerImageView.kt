/*
 * An image view that clips its picture to a rounded rectangle and can stroke a border around it.
 * init reads border width, corner radius and border color from XML attributes. onSizeChanged sizes
 * the clip and border rectangles. onDraw shrinks the canvas by the border width, clips to the
 * rounded rectangle and draws the image, then strokes the border at full size. setBorder changes
 * width and color at runtime and rebuilds the border rectangle from the current content rectangle.
 */
package com.bytedance.ug.sdk.niu.impl.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.ss.android.ugc.aweme.niu.R

class RoundCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Default of 12 dp from system display metrics; the XML radius replaces it, and the default
     * passed to the lookup is truncated to whole pixels.
     */
    private var radius: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12f,
        Resources.getSystem().displayMetrics
    )

    private var clipPath = Path()
    private var contentRect = RectF()
    private val borderPath = Path()
    private val borderRect = RectF()
    private val borderPaint = Paint()

    private var borderWidth: Int = 0
    private var borderColor: Int = 0

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView)
        array?.apply {
            borderWidth =
                getDimensionPixelSize(R.styleable.RoundCornerImageView_border_width, 0)
            radius =
                getDimensionPixelSize(R.styleable.RoundCornerImageView_radius, radius.toInt()).toFloat()
            borderColor = getColor(
                R.styleable.RoundCornerImageView_border_color,
                context.resources.getColor(R.color.niu_transparent)
            )
            recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        contentRect.set(0f, 0f, width.toFloat(), height.toFloat())
        // The stroke is centred on its path, so insetting by half the width keeps it inside the
        // view: width 100, border 4 gives a rectangle from 2 to 98 and a stroke covering 0 to 100.
        borderRect.set(
            borderWidth / 2f,
            borderWidth / 2f,
            width - borderWidth / 2f,
            height - borderWidth / 2f
        )
    }

    override fun onDraw(canvas: Canvas) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        canvas.save()

        //这里是要控制边距：按边框宽度缩小裁切区域

        val scaleWidth: Float
        val scaleHeight: Float

        if (this.width > 0 && this.height > 0) {
            // Width 100 and border 4 give a scale of 0.92 about the centre, so the image spans 4
            // to 96 and ends where the stroke's inner edge lies.
            scaleWidth = (this.width - borderWidth * 2) * 1.0f / this.width
            scaleHeight = (this.height - borderWidth * 2) * 1.0f / this.height
        } else {
            // Before layout the size is zero, and a scale of 1 avoids dividing by zero.
            scaleWidth = 1.0f
            scaleHeight = 1.0f
        }

        // 以宽高的一半为中心放缩
        canvas.scale(scaleWidth, scaleHeight, this.width / 2.0f, this.height / 2.0f)

        clipPath.reset()
        // The clip radius is lowered by the border width and then scaled with the canvas, so the
        // image corners sit inside the border's curve.
        clipPath.addRoundRect(contentRect, radius - borderWidth, radius - borderWidth, Path.Direction.CW)
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        // Restoring first draws the border outside the scale and clip, at the full view size.
        canvas.restore()

        if (borderWidth > 0) {
            drawBorder(canvas)
        }
    }

    private fun drawBorder(canvas: Canvas) {
        borderPath.reset()
        borderPaint.isAntiAlias = true
        borderPaint.strokeWidth = borderWidth.toFloat()
        borderPaint.color = borderColor
        borderPaint.style = Paint.Style.STROKE
        borderPath.addRoundRect(borderRect, radius, radius, Path.Direction.CW)
        canvas.drawPath(borderPath, borderPaint)
    }

    fun setBorder(width: Int, color: Int) {
        // A call that keeps the same width returns here, so a new color alone is not applied.
        if (width == borderWidth) return
        borderWidth = width
        // contentRect is empty until the first onSizeChanged, which then rebuilds borderRect from
        // the stored width.
        borderRect.set(contentRect)
        borderRect.inset(width / 2f, width / 2f)
        this.borderColor = color
        invalidate()
    }
}
