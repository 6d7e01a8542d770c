package com.fendaria.edu.principal.domain

/**
 * H5数据对象
 */
data class H5(var type: String, var content: String, var duration: String)
