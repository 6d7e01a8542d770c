package com.fendaria.edu.principal.domain

/**
 *  推荐食谱

"content": "食谱内容",
"foodType": "餐别类型"
 */
data class CookBook(
    val content: String,
    val foodType: Int

)
