/*
 * Holds one teacher's contact and status fields; isActive and auditStatus are strings, so compare
 * them as text.
 */
package com.fendaria.edu.principal.domain

data class TeacherAddressInfo(
    val teacherId:String,//    121,
    val teacherName:String,
    val checkinPhoto:String,
    val isActive:String,//    1,
    val auditStatus:String,//    1,
    val mobile:String
)
