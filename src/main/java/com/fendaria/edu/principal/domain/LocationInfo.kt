/*
 * Immutable location made of a latitude, a longitude and a free-text address.
 */
package com.fendaria.edu.principal.domain

data class LocationInfo(
        val latitude: Double,
        val longitude: Double,
        val address: String)
