/*
 * Holds an authority string and two AddressInfo lists, kept apart as confirm and unConfirm.
 */
package com.fendaria.edu.principal.domain

data class TeacherAddress(
    val authority:String,//    0,
    val confirm:List<AddressInfo>,
    val unConfirm:List<AddressInfo>
)
