package com.fendaria.edu.principal.domain

/** 相册封装Bean*/
data class AlbumList(
    val currentImg: String,
    val totalImg: List<String>
)
