package com.fendaria.edu.library.extension

import android.content.Context
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter

private const val CHART_NO_DATA = "暂无数据"

/** A ring chart that says so while it has no data. */
fun PieChart.initPieChart() {
    setNoDataText(CHART_NO_DATA)
    holeRadius = 60f
}

/** Shows one slice per entry, coloured by colors in order. Empty entries show the no-data text. */
fun PieChart.setPieChartData(entries: List<PieEntry>, colors: List<Int>) {
    val dataSet = PieDataSet(entries, "")
    dataSet.colors = colors
    data = PieData(dataSet)
}

/**
 * Prepares a line chart before its data comes: the y axis starts at 0. With isShowPercentage it
 * ends at 100 and its labels read "n%"; otherwise it follows the data (setLineChartData may fix
 * its maximum). yAxisFormatter, when given, formats the y axis labels instead.
 */
@Suppress("UNUSED_PARAMETER") // callers pass their context; the chart needs nothing from it
fun LineChart.initLineChart(context: Context, yAxisFormatter: IAxisValueFormatter? = null, isShowPercentage: Boolean = true) {
    setNoDataText(CHART_NO_DATA)
    axisLeft.axisMinimum = 0f
    if (isShowPercentage) axisLeft.axisMaximum = 100f
    when {
        yAxisFormatter != null -> axisLeft.setValueFormatter(yAxisFormatter)
        isShowPercentage -> axisLeft.setValueFormatter { value, _ -> "${value.toInt()}%" }
    }
}
