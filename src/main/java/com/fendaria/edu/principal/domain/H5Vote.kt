/*
 * A serializable vote made of a subject, a type string and a mutable list of options.
 */
package com.fendaria.edu.principal.domain

import java.io.Serializable

data class H5Vote(
    var subject: String,
    var data: MutableList<H5VoteOption>,
    var type: String
) : Serializable
