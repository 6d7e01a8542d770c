/*
 * Holds one user's profile data and supports Java serialization.
 */
package com.fendaria.edu.principal.domain

import java.io.Serializable

/**
 * Only image is var; any field added here must be serializable too.
 */
data class MineInfo(
    val id:String,
    val slogan:String,
    val profile:String,
    var image:String,
    val images:List<String>,
    val nickName:String,
    val registrationId:String,
    val gender:Int,
    val growthDays:Int
):Serializable
