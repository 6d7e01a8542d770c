/*
 * Adds a title string ahead of the usual pieList and contentList pair.
 */
package com.fendaria.edu.principal.domain

data class StatisStudentCheckinObj(val title: String, val pieList: List<StatisPieObj>, val contentList: List<StatisContentObj>)
