/*
 * Wraps a single check-in photo value, kept as a string.
 */
package com.fendaria.edu.principal.domain

data class CheckPhoto(
    val checkInPhoto: String
)
