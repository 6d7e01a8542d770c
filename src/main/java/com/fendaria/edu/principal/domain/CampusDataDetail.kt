/*
 * Groups two string lists, data and title, with detail rows and statisTime.
 */
package com.fendaria.edu.principal.domain

data class CampusDataDetail(val  data:List<String>,
                            val  title:List<String>,
                            val  list:List<CampusDataDetailList>,
                            val  statisTime:String)
