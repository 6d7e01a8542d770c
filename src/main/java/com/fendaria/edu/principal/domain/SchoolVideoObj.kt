/*
 * Immutable value holding one school video's name, token, identifiers, cover, open window,
 * statuses, expiry and play URL, all as non-null strings; implements Serializable.
 */
package com.fendaria.edu.principal.domain

import java.io.Serializable

data class SchoolVideoObj(
        val name: String,
        val token: String,
        val videoId: String,
        val coverPic: String,
        val openStatus: String,
        val openStartTime: String,
        val openEndTime: String,
        val videoStatus: String,
        val expireTime: String,
        val playUrl: String
) : Serializable
