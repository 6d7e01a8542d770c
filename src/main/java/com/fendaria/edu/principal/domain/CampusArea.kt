/*
 * Immutable record for one campus area; each field is a non-null String except images.
 */
package com.fendaria.edu.principal.domain

data class CampusArea(val name:String,
                      val tel:String,
                      val latitude:String,
                      val longitude:String,
                      val logo:String,
                      val province:String,
                      val city:String,
                      val area:String,
                      val town:String,
                      val description:String,
                      val images:List<String>,
                      val campusId:String,
                      val isOpen:String)
