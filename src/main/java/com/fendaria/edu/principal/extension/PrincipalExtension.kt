/*
 * Helpers for calendar and chart widgets: building a marked calendar day, wiring a two-button 7/30
 * toggle, and filling a line chart. The chart helper optionally fixes the left y-axis top, labels
 * x values from a key map, styles one filled data set, sets it on the chart, then applies an x
 * zoom through the viewport. The toggle keeps its selection only in the views' styling.
 */
package com.fendaria.edu.principal.extension

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.os.Build
import android.util.SparseArray
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils
import com.haibin.calendarview.Calendar
import com.fendaria.edu.principal.R

/**
 * Builds a day carrying scheme text and color; the month is stored as given, with no offset
 * applied.
 */
fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
    val calendar = Calendar()
    calendar.year = year
    calendar.month = month
    calendar.day = day
    calendar.schemeColor = color//如果单独标记颜色、则会使用这个颜色
    calendar.scheme = text
    return calendar
}

/**
 * Makes two TextViews act as one toggle: a click styles the clicked view as selected and the other
 * as default, then runs that view's callback, so styling is already updated when the callback
 * runs.
 */
fun setCampusDataLineChart7And30Listener(view_7: TextView, view_30: TextView, listener_7: () -> Unit, listener_30: () -> Unit) {

    view_7.setOnClickListener {
        view_7.setBackgroundResource(R.drawable.bg_shape_half_left_select)
        view_7.setTextColor(Color.parseColor("#1880E7"))

        view_30.setBackgroundResource(R.drawable.bg_shape_half_right_default)
        view_30.setTextColor(Color.parseColor("#999999"))
        listener_7()
    }


    view_30.setOnClickListener {
        view_7.setBackgroundResource(R.drawable.bg_shape_half_left_default)
        view_7.setTextColor(Color.parseColor("#999999"))

        view_30.setBackgroundResource(R.drawable.bg_shape_half_right_select)
        view_30.setTextColor(Color.parseColor("#1880E7"))
        listener_30()

    }
}


/**
 * 初始化折线图
 *
 * @receiver           图形
 * @param context        上下文
 * @param lineEntries    数据 实体类
 * @param isShowPercentage 是否需要按百分比
 */
fun LineChart.setLineChartData(context: Context, lineEntries: List<Entry>, nameArray:SparseArray<String>,isEasyEnv: Int = 0, isShowPercentage: Boolean = true) {//true 按百分比false 自适应
    val mLineChart = this

    // Without percentage mode the y-axis top is rounded up above the largest y: max 37.6 truncates
    // to 37, giving (3+1)*10 = 40; a max of exactly 40 gives 50; empty or non-positive data gives
    // 10.
    if (!isShowPercentage) {
        var maxValue = 0
        lineEntries.forEach {
            if (maxValue < it.y) maxValue = it.y.toInt()
        }
        val maxY: Int = (maxValue / 10 + 1) * 10 //取最大值
        mLineChart.axisLeft!!.axisMaximum = maxY.toFloat() //设置y轴左侧最大值
    }
    val xAxis = mLineChart.xAxis

    xAxis!!.setValueFormatter(object : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            // Labels come from nameArray keyed by the integer part of each x value, so entry x
            // values must match its keys.
            return nameArray[value.toInt()]
        }
    })

    val d1 = LineDataSet(lineEntries, "")

    d1.lineWidth = 1f
    d1.circleRadius = 4.5f
    d1.setCircleColor(Color.parseColor("#0077FF"))
    // The leading 00 alpha makes the highlight color fully transparent.
    d1.highLightColor = Color.parseColor("#000077FF")
    d1.color = Color.parseColor("#0077FF")
    d1.setDrawValues(false)//不显示数字
    d1.setDrawFilled(true); //连副标点线包裹的2边是否被填充
    d1.isHighlightEnabled = true

    //创建一个渐变的背景颜色
    if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        val drawable = ContextCompat.getDrawable(context, R.drawable.fade_line_chart)
        d1.fillDrawable = drawable
    }


    val sets = ArrayList<ILineDataSet>()
    sets.add(d1)


    val data = LineData(sets)
    mLineChart.data = data
    mLineChart.invalidate()

    val m = Matrix()
    // After the data is set, isEasyEnv 1 opens the chart zoomed 4.83 times along x; any other
    // value resets minimum zoom and applies an identity matrix.
    if (isEasyEnv == 1) {
        m.postScale(4.83f, 1f)//x轴缩放
    } else {
        mLineChart.setScaleMinima(1f, 1f);//取消颗粒由超左
        m.postScale(1f, 1f)
    }
    mLineChart.viewPortHandler.refresh(m, mLineChart, false)
}
