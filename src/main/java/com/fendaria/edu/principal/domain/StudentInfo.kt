/*
 * Serializable student summary; only isChecked is mutable, so it can change after construction.
 */
package com.fendaria.edu.principal.domain

import java.io.Serializable

data class StudentInfo(
    val id: String,
    val name: String,
    val picture: String,
    var isChecked: Boolean
) : Serializable
