/*
 * Carries one homework submission record with its student's and patriarch's names and images, plus
 * submit and finish flags; it implements Serializable so it can be written with Java
 * serialization.
 */
package com.fendaria.edu.principal.domain

import java.io.Serializable

/**
 * Only name and picture are var and can be reassigned; because equals and hashCode use every
 * field, changing them changes equality.
 */
data class FinishOrReadDomain(val id:String,
                              var name:String,
                              var picture:String,
                              val content:String,
                              val images:String,
                              val homeworkId:Int,
                              val studentId:String,
                              val patriarchId:String,
                              val isSubmit:Int,
                              val isFinish:Int,
                              val submitDate:String,
                              val studentName:String,
                              val studentImage:String,
                              val patriarchName:String):Serializable
