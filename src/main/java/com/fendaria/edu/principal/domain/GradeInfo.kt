package com.fendaria.edu.principal.domain

import java.io.Serializable

/**
 * 年级信息
 */
data class GradeInfo(val classes: List<ClassInfo>, val gradeName: String, val gradeId: String, var isSelected: Boolean = false) : Serializable
