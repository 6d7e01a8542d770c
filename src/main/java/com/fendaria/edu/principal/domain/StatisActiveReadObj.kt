/*
 * Has the same two mutable lists as StatisActiveActiveObj, plus totalNum held as a String.
 */
package com.fendaria.edu.principal.domain

data class StatisActiveReadObj(val pieList: MutableList<StatisPieObj>, val contentList: MutableList<StatisContentObj>,
                               val totalNum: String)
