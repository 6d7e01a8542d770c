/*
 * Same two-list shape as StatisPatriarchWatchMinutesObj, yet a separate type the compiler won't
 * interchange.
 */
package com.fendaria.edu.principal.domain

data class StatisPatriarchWatchObj(val pieList: List<StatisPieObj>, val contentList: List<StatisContentObj>)
