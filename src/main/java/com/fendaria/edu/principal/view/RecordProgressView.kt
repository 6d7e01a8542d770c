/*
 * Draws a circular record button: an outer filled disc, a white inner disc that leaves a coloured
 * ring, and, while recording, a progress arc. startRecord, setProgress and stopRecord set the
 * recording flag and a 0-100 progress value, then invalidate so onDraw repaints. When idle, both
 * discs shrink to 7/11 of the view and the ring narrows.
 */
package com.fendaria.edu.principal.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.fendaria.edu.principal.R
import org.jetbrains.anko.dip

class RecordProgressView : View {
    private var mHeight: Int = 0
    private var mWidth: Int = 0
    private val progressWidth = 10
    private lateinit var mProgressPaint: Paint
    private lateinit var mBgPaint: Paint
    private lateinit var mRecordPaint: Paint
    private var progress: Int = 0
    private lateinit var mRectF: RectF
    private var mRecording: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init()
    }

    private fun init() {
        mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRecordPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRectF = RectF()
    }

    fun startRecord() {
        mRecording = true
        // Math.random() returns a value in [0,1), so progress lands between 0 and 99.
        progress = (Math.random() * 100).toInt()
        invalidate()
    }

    fun setProgress(p: Int) {
        mRecording = true
        // No clamping is done; onDraw reads this as a fraction of 100.
        progress = p
        invalidate()
    }

    fun stopRecord() {
        mRecording = false
        progress = 0
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var recordStokeWidth: Float = context.dip(10).toFloat()

        if (mRecording) {
            recordStokeWidth = context.dip(35).toFloat()
            mWidth = width
            mHeight = height
        } else {
            // For example, a width of 220 gives an mWidth of 140 and an outer radius of 69.5.
            mWidth = width * 7 / 11
            mHeight = height * 7 / 11

        }
        //外圈
        mRecordPaint.style = Paint.Style.FILL
        mRecordPaint.color = resources.getColor(R.color.recordOutCircle)
        canvas.drawCircle((width / 2).toFloat(),
                (width / 2).toFloat(),
                (mWidth / 2 - 0.5f),
                mRecordPaint)

        //内圈
        mBgPaint.isAntiAlias = true
        mBgPaint.style = Paint.Style.FILL
        mBgPaint.color = (Color.WHITE)

        // The ring is as thick as recordStokeWidth: 35dp while recording and 10dp when idle.
        canvas.drawCircle((width / 2).toFloat(),
                (width / 2).toFloat(),
                (mWidth / 2 - recordStokeWidth),
                mBgPaint)
        // When idle, only the two discs are drawn.
        if (!mRecording) {
            return
        }

        //进度
        val mCircleLineStrokeWidth = 10
        // The integer division 10/2 gives 5, so the oval starts at 5.8. With an mWidth of 300 it
        // ends at 293.5, keeping half of the 10px stroke inside the view.
        mRectF.left = mCircleLineStrokeWidth / 2 + 0.8f
        mRectF.top = mCircleLineStrokeWidth / 2 + 0.8f
        mRectF.right = mWidth - mCircleLineStrokeWidth / 2 - 1.5f
        mRectF.bottom = mWidth - mCircleLineStrokeWidth / 2 - 1.5f

        val max = 100
        mProgressPaint.style = Paint.Style.STROKE
        mProgressPaint.strokeWidth = progressWidth.toFloat()
        val progressColor = resources.getColor(R.color.colorDefault)
        mProgressPaint.color = progressColor

        // For example, a progress of 25 gives 90 degrees. Starting at -90 puts the arc's start at
        // the top, and it sweeps clockwise.
        val sweepAngle = progress.toFloat() / max * 360
        canvas.drawArc(mRectF,
                (-90).toFloat(),
                sweepAngle, false,
                mProgressPaint)

    }
}
