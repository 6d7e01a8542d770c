/*
 * Holds attendance tallies and an update time, every value typed as a string.
 */
package com.fendaria.edu.principal.domain

data class CheckInCount(
        val total: String,
        val attend: String,
        val absent: String,
        val late: String,
        val early: String,
        val leave: String,
        val updatedAt: String
)
