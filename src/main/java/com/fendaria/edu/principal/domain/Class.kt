package com.fendaria.edu.principal.domain

import java.io.Serializable

/**
 * Serializable means every field type, including Teacher and Student, must also be serializable at
 * runtime.
 */
data class Class(
    val id: String,//班级id
    val teacher: Teacher ,//此班级中的老师
    val students: List<Student>,//此班级中的学生
    val className: String,//班级名称
    val gradeId: String,//班级属于哪个年级
    val studentLimit: String,//此班级中的最大学生数
    val studentCount: String//当前班级中的学生数

): Serializable {
}
