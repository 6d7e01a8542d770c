/*
 * Immutable record of ten String fields; the statuses and the totalNum and alreadyReadNum counts
 * are untyped strings.
 */
package com.fendaria.edu.principal.domain

data class ClassFunction(
    val infoId:String,
    val title: String,
    val publishName:String,
    val publishTime:String,
    val publishStatus:String,
    val auditStatus:String,
    val totalNum:String,
    val alreadyReadNum:String,
    val detailAddr:String,
    val icon: String
)
