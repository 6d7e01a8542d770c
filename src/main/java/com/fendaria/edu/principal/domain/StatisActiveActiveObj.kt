/*
 * Pairs mutable StatisPieObj and StatisContentObj lists; val fixes the references, not their
 * contents.
 */
package com.fendaria.edu.principal.domain

data class StatisActiveActiveObj(val pieList: MutableList<StatisPieObj>,
                                 val contentList: MutableList<StatisContentObj>)
