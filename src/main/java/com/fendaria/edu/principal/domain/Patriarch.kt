package com.fendaria.edu.principal.domain

//家长对象属性
data class Patriarch(val id: String, val name: String, val picture : String, val phone: String ,val relation: String, val isActive: String , val auditStatus : String)
