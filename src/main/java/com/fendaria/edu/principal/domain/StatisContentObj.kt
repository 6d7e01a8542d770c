/*
 * Three String fields; the data class gives value equality over name, content and present.
 */
package com.fendaria.edu.principal.domain

data class StatisContentObj(
        val name: String,
        val content: String,
        val present: String
)
