/*
 * Immutable triple of an Int image value, a text string and an Int id.
 */
package com.fendaria.edu.principal.domain

data class IndexFun(val img : Int,val text : String,val id : Int)
