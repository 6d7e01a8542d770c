package com.fendaria.edu.principal.domain

import java.io.Serializable

/**
 *  年级班级信息

 {"id": "班级Id",
"gradeId": "年级Id",
"className": "班级名称",
"isSelected": "是否选中"}
 */
data class ClassInfo(
    val id: String,
    val gradeId: String,
    val className: String,
    var isSelected: Boolean = false
) : Serializable
