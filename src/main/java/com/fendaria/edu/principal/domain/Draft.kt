/*
 * Holds one draft's display and status fields, with every value, counts included, kept as a
 * string.
 */
package com.fendaria.edu.principal.domain

data class Draft(val title:String,val icon:String,val infoId:String,val auditStatus:String,val publishStatus:String,
                 val publishTime:String,val publishName:String,val totalNum:String,val alreadyReadNum:String,val detailAddr:String)
