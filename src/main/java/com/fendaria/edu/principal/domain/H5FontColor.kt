/*
 * Pairs a color string with a selected flag, false by default, and an integer imgRes.
 */
package com.fendaria.edu.principal.domain

data class H5FontColor(
    var color: String,
    var selected: Boolean = false,
    var imgRes: Int
)
