/*
 * Immutable record of one teacher's id, name, image and check-in photo, all strings.
 */
package com.fendaria.edu.principal.domain

data class Teacher(
    val teacherId:String,//    121,
    val image:String,
    val teacherName:String,
    val checkinPhoto:String
)
