/*
 * A serializable option holding only a name, so H5Vote's option list can also be serialized.
 */
package com.fendaria.edu.principal.domain

import java.io.Serializable

data class H5VoteOption(var name: String) : Serializable
