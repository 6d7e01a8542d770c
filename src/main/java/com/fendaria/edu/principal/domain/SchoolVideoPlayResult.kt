/*
 * Wraps a single watch record identifier, the only value this result carries.
 */
package com.fendaria.edu.principal.domain

data class SchoolVideoPlayResult(
        val watchRecordId: String
)
