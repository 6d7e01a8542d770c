/*
 * Same shape as StatisFreeChargeObj but a distinct type, so never equal to it.
 */
package com.fendaria.edu.principal.domain

data class StatisFreeChargeTemplateObj(val pieList: MutableList<StatisPieObj>, val contentList: MutableList<StatisContentObj>)
