/*
 * Holds four non-null String fields and implements Serializable, so instances can go through Java
 * object serialization.
 */
package com.fendaria.edu.principal.domain

import java.io.Serializable

data class Student(
    val id: String,
    val name: String,
    val picture: String,
    val type: String
) : Serializable
