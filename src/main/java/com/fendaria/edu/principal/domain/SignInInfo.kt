/*
 * Holds seven read-only String fields; even isRegister is a String, not a Boolean.
 */
package com.fendaria.edu.principal.domain

data class SignInInfo(
        val uid: String,
        val token: String,
        val campusId: String,
        val isRegister: String,
        val campusName: String,
        val campusHomeUrl: String,
        val invitebindUrl: String
)
