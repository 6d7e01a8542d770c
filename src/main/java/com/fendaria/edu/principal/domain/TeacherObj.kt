/*
 * Implements java.io.Serializable, so any added field must also be serializable; both current
 * fields are String.
 */
package com.fendaria.edu.principal.domain

import java.io.Serializable

data class TeacherObj(
    val teacherId:String,// 任课老师Id
    val name:String// 任课老师姓名
):Serializable
