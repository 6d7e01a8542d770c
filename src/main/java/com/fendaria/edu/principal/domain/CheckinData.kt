/*
 * Holds one check-in or leave record: person, sign status and times, leave and audit details, and
 * teacher and classes.
 */
package com.fendaria.edu.principal.domain

import java.io.Serializable

/**
 * Java serialization works only if every TeacherClass in classes is serializable too.
 */
data class CheckinData(
    val id: String,
    val name: String,
    val picture: String,
    val signStatus: String,
    val signDate: String,
    val signTime: List<String>,
    val leaveType: String,
    val type: String,
    val auditStatus: String,
    val updatedAt: String,
    val teacherName: String,
    val teacherId: String,
    val teacherImage: String,
    val classes: List<TeacherClass>,
    val leaveId: String,
    val data: List<String>,
    val leaveTime: String,
    val auditMsg: String,
    val content: String,
    val auditTime: String
) : Serializable
