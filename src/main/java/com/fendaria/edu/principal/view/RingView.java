/*
 * Draws a circular progress ring. On the first measure it works out the outer and inner radii and
 * the centre from the measured size. Each draw paints a grey full disc, a white inner disc, a blue
 * sector from the top to the current end angle, then the white inner disc again so only a 6dp band
 * shows the progress. Optional text goes on top. setAngle turns a count out of a maximum into the
 * end angle, and setAngle and setText both trigger a redraw.
 */
package com.fendaria.edu.principal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.utils.SizeUtils;

public class RingView extends View {

	/**未绘制颜色*/
	private static final int RingColor = Color.parseColor("#F8F8F8");

	/**已绘制颜色*/
	private static final int PecentColor = Color.parseColor("#40AFFE");

	private static final int CircleColor = 0xFFFFFF00;

	private static final int BackGround = Color.parseColor("#FF0000");

	/**字体大小*/
	private static final int TEXTSIZE = 25 ;
	
	/**大环半径*/
	private float bigRadius;
	/**小环半径*/
	private float smallRadius;
	/**画笔*/
	private Paint paint;
	/**判断是否已经初始化*/
	private boolean init = false;
	/**开始角度*/
	private static final float startAngle = 270;
	/**
	 * End angle in degrees, not the sweep. The filled sweep is SweepAngle minus startAngle, so the
	 * starting value of 270 fills nothing.
	 */
	private float SweepAngle = 270;

	/**百分数文字*/
	private String text ;

	private float content_X;
	private float content_Y;
	private int width, height;

	public RingView(Context context) {
		super(context);
	}

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Geometry is computed only once, from the first measured size. Later size changes do not
		// update the radii or the centre.
		if (!init) {
			initPaint();
		}
	}

	private void initPaint()
	{
		//设置画布padding值
		setPadding(0, 0, 0, 0);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(RingColor);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		// Both radii come from the width alone. The height is used only for the centre's y.
		bigRadius = width / 2f;
		// The integer division drops half a pixel on odd widths. For example, width 101 gives 50
		// minus 6dp in pixels, which leaves a ring band about 6dp thick.
		smallRadius = ((float)(width / 2)) - SizeUtils.dp2px(getContext(), 6);
		//中心点
		content_X = width /2f;
		content_Y = height /2f;

		init = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//大圆
		paint.setColor(RingColor);
		Path path = new Path();
		path.reset();
		path.addCircle(content_X, content_Y, bigRadius, Path.Direction.CCW);
		path.close();
		canvas.drawPath(path, paint);
		//移除
		path.reset();
		paint.setColor(0xFFFFFFFF);
		//小圆
		path.addCircle(content_X, content_Y, smallRadius, Path.Direction.CCW);
		path.close();
		// This white disc blanks the middle of the grey disc, which leaves the unfilled track.
		canvas.drawPath(path, paint);


		//绘制扇形
		getSectorClip(canvas, startAngle);
		
		//移除
		path.reset();
		// The sector was drawn out to the outer radius and covers the centre. Repainting the inner
		// disc white trims it back to the ring band.
		paint.setColor(0xFFFFFFFF);
		path.addCircle(content_X, content_Y, smallRadius, Path.Direction.CCW);
		path.close();
		canvas.drawPath(path, paint);
		
		if (null != text)
		{
			paint.setColor(0xff00ff00);
			paint.setFakeBoldText(true);
			paint.setTextSize(TEXTSIZE);
			// Text starts at a quarter of the width, with its baseline at the vertical centre. It
			// is not measured, so long text can spill past the ring.
			canvas.drawText(text, width/4, height/2, paint);
		}
	}

	/**
	 * 绘制扇形
	 * @param canvas
	 * @param startAngle
	 */
	private void getSectorClip(Canvas canvas, float startAngle)
	{
		paint.setColor(PecentColor);
		Path path = new Path();
		path.moveTo(content_X, content_Y);
		// With y pointing down, 270 degrees is straight up. cos gives 0 and sin gives -1, so this
		// point is (centre x, centre y minus radius).
		path.lineTo((float) (content_X + bigRadius * Math.cos(startAngle * Math.PI / 180)),
                (float) (content_Y + bigRadius * Math.sin(startAngle * Math.PI / 180)));
		path.lineTo((float) (content_X + bigRadius * Math.cos(SweepAngle * Math.PI / 180)),
                (float) (content_Y + bigRadius * Math.sin(SweepAngle * Math.PI / 180)));
		path.close();
		RectF rectF = new RectF(content_X - bigRadius, content_Y - bigRadius, content_X + bigRadius, content_Y
				+ bigRadius);
		// The arc runs clockwise from the top. For example, setAngle(1, 4) gives an end angle of
		// 360 and a sweep of 90, which is a quarter ring.
		path.addArc(rectF, startAngle, SweepAngle-startAngle);
		canvas.drawPath(path, paint);

	}

	/**
	 * 绘制扇形
	 * @param canvas
	 * @param startAngle
	 */
	private void getSmallSectorClip(Canvas canvas, float startAngle)
	{
		paint.setColor(0xffffffff);
		Path path = new Path();
		path.moveTo(content_X, content_Y);
		path.lineTo((float) (content_X + smallRadius * Math.cos(startAngle * Math.PI / 180)), (float) (content_Y + smallRadius * Math.sin(startAngle * Math.PI / 180)));
		path.lineTo((float) (content_X + smallRadius * Math.cos(SweepAngle * Math.PI / 180)), (float) (content_Y + smallRadius * Math.sin(SweepAngle * Math.PI / 180)));
		path.close();
		RectF rectF = new RectF(content_X - smallRadius, content_Y - smallRadius, content_X + smallRadius, content_Y + smallRadius);	
		path.addArc(rectF, startAngle,SweepAngle-startAngle);
		canvas.drawPath(path, paint);
	}

	public void setAngle(float count, int max)
	{
		// For example, count 3 and max 4 give 270 + 270 = 540, a three-quarter sweep. A max of
		// zero makes the float division infinite or NaN.
		SweepAngle = 270 + (360 * count / max);
		invalidate();
	}

	public void setText(String text)
	{
		this.text = text;
		invalidate();
	}
}
