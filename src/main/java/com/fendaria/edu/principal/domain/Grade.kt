/*
 * Groups a grade's name and id with the list of its classes.
 */
package com.fendaria.edu.principal.domain

import java.io.Serializable

data class Grade(val classes:List<Class>,val gradeName:String,val gradeId:String):Serializable
