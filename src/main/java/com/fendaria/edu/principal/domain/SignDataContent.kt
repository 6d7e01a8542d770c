/*
 * Titled content block whose body is an ordered list of strings.
 */
package com.fendaria.edu.principal.domain

data class SignDataContent(
        val title: String,
        val content: List<String>
)
