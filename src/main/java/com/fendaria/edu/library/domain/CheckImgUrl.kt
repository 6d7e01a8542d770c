package com.fendaria.edu.library.domain

/** The answer of the check-in photo upload: the stored photo's URL. */
data class CheckImgUrl(val file: String)
