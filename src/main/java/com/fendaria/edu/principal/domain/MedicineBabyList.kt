/*
 * Wraps a list of GradeObj so that it can be passed around as a single value.
 */
package com.fendaria.edu.principal.domain

data class MedicineBabyList(val gradeList: List<GradeObj>)
