/*
 * Immutable class summary; the student count and limit are Strings, not numbers.
 */
package com.fendaria.edu.principal.domain

data class ClassDetail(
    val id: String,
    val className: String,
    val studentCount: String,
    val studentLimit: String
)
