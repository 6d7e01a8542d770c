/*
 * Carries one message record as a plain data class whose flags are kept as strings.
 */
package com.fendaria.edu.principal.domain

data class Message(val title: String, val infoId: String,val auditStatus: String, val createdAt: String
                     , val teacherName: String, val auditUrl: String, val type: String
                     , val icon: String, val detailAddr: String, val isRead: String,val detail_addr:String){
}
