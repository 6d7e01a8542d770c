package com.fendaria.edu.principal.domain

/**
 * 年级列表添加对象
 */
data class GradeAdd(var gradeName: String, var num: String, var isChecked: Boolean)
