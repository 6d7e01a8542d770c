/*
 * Two mutable lists; copy() is shallow, so the original and the copy share them.
 */
package com.fendaria.edu.principal.domain

data class StatisFreeRefundObj(val pieList: MutableList<StatisPieObj>, val contentList: MutableList<StatisContentObj>)
