package com.fendaria.edu.principal.domain

import java.io.Serializable

/**
 * 年级对象，包含该年级下的所有学生
 */
data class GradeObj(var gradeName: String, val gradeId: String, val studentList: List<StudentObj>) : Serializable
