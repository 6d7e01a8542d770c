/*
 * Groups one ClassDetail, one Grade and one Teacher into a single immutable value.
 */
package com.fendaria.edu.principal.domain

data class ClassDetailInfo (
        val class1: ClassDetail,
        val grade: Grade,
        val teacher: Teacher
)
