/*
 * Immutable value that holds pieList and contentList, with no totalNum or title field.
 */
package com.fendaria.edu.principal.domain

data class StatisPatriarchActiveObj(val pieList: List<StatisPieObj>, val contentList: List<StatisContentObj>)
