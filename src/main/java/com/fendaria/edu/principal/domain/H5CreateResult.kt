package com.fendaria.edu.principal.domain

/**
 * 操作成功返回id
 */
data class H5CreateResult(val id: String)
