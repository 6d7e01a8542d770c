/*
 * One uploaded check-in photo record, with its times, audit status and isActive flag held as
 * strings.
 */
package com.fendaria.edu.principal.domain

data class MyCheckInPhotoInfo(
    val name: String,
    val mobile: String,
    val checkinPhoto: String,
    val uploadTime: String,
    val auditTime: String,
    val uploadTeacher: String,
    val auditStatus: String,
    val isActive:String
)
