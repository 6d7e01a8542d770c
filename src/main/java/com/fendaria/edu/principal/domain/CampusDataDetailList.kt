/*
 * Immutable record for one detail row: a content string list plus id and date fields, all non-null
 * Strings.
 */
package com.fendaria.edu.principal.domain

data class CampusDataDetailList(val  content:List<String>,
                                val  classId:String,
                                val  isShow:String,
                                val  id:String,
                                val  date:String,
                                val studentId:String,
                                val patriarchId:String,
                                val infoId:String,
                                val publishDate:String)
