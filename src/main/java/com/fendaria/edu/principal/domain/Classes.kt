package com.fendaria.edu.principal.domain

/**
 *   班级年级数据

     "classes": "班级列表数据 类型为 ClassInfo",
"gradeName": "年级名称",
"gradeId": "年级id"
 */
data class Classes(
    val classes: List<ClassInfo>,
    val gradeName: String,
    val gradeId: String

)
