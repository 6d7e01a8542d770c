/*
 * One sign entry: status, date, photo and a nested titled content block.
 */
package com.fendaria.edu.principal.domain

data class SignData(
        val signStatus: String,
        val signDate: String,
        val checkinPhoto: String,
        val signContent: SignDataContent
)
