/*
 * Immutable pieList and contentList pair, where copy() yields changed instances without mutating
 * this one.
 */
package com.fendaria.edu.principal.domain

data class StatisTeacherActiveObj(val pieList: List<StatisPieObj>, val contentList: List<StatisContentObj>)
