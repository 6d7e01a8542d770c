/*
 * Pairs a numeric type and message with a callback; because it is a var, the callback can be
 * swapped after construction.
 */
package com.fendaria.edu.principal.domain

data class LoadingDomain(
        val type: Int,
        val msg: String,
        var listener: ((Unit) -> Unit))
