/*
 * Immutable value of pieList and contentList, whose generated equality compares both lists element
 * by element.
 */
package com.fendaria.edu.principal.domain

data class StatisPatriarchWatchMinutesObj(val pieList: List<StatisPieObj>, val contentList: List<StatisContentObj>)
