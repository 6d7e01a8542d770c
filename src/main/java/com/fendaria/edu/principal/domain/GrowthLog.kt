package com.fendaria.edu.principal.domain

/**
 * 成长日志
 */
data class GrowthLog(val id: String, val type: Int, val status: Int, val content: Any, val descript: String, val relation: String,
                         val studentId: String, val patriarchId: String, val createdAt: String, val updatedAt: String,
                         val coverPic: String,
                         val patriarchName: String, val patriarchPic: String)
