package com.fendaria.edu.principal.domain

import java.io.Serializable

/**
 * "classId": "班级唯一标识",
"className": "班级名称"
"gradeId": "年级ID"
 */
data class ClassObj(
    val classId: String,
    var className: String,
    val gradeId: String
) : Serializable
