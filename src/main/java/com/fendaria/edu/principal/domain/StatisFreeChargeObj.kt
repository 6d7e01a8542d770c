/*
 * Pairs mutable StatisPieObj and StatisContentObj lists; equality compares the contents of both
 * lists.
 */
package com.fendaria.edu.principal.domain

data class StatisFreeChargeObj(val pieList: MutableList<StatisPieObj>, val contentList: MutableList<StatisContentObj>)
