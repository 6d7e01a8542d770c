/*
 * Groups an identified, named area with its list of SchoolVideoObj entries.
 */
package com.fendaria.edu.principal.domain

data class SchoolVideoAreaObj(
    val id: String,
    val name: String,
    val videoList: List<SchoolVideoObj>
)
