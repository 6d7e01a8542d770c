/*
 * One pieList entry, whose name, present and color are all kept as strings.
 */
package com.fendaria.edu.principal.domain

data class StatisPieObj(val name: String, val present: String, val color: String)
