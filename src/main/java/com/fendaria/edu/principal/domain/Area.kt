package com.fendaria.edu.principal.domain

/** 名称与编码 */
data class Area(
    val name: String,
    val code: String
)
