/*
 * Holds a nursery's id and name together with its campus areas.
 */
package com.fendaria.edu.principal.domain

data class Campus(val campus:List<CampusArea>,
                  val nurseryId:String,
                  val nurseryName:String)
