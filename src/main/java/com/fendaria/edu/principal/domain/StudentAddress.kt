/*
 * Groups a list of StudentObj entries with a class name and id, and, unlike Student, is not
 * Serializable.
 */
package com.fendaria.edu.principal.domain

data class StudentAddress(
    val studentList: List<StudentObj>,
    val className: String,
    val classId: String
)
