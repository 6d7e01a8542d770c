/*
 * Describes one class by its id, grade id and display name, all strings.
 */
package com.fendaria.edu.principal.domain

data class TeacherClass(
    val id:String,//    1,
    val gradeId:String,//    1,
    val className:String//    1年1班
)
