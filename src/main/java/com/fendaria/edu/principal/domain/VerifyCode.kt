/*
 * Pairs a phone string with a code string as one immutable value.
 */
package com.fendaria.edu.principal.domain

data class VerifyCode(
    val phone:String,
    val code:String
)
