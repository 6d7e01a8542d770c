/*
 * One day's check-in entry, with sign and audit status kept as strings.
 */
package com.fendaria.edu.principal.domain

data class MonthCheckIn(
val day:String,
val signStatus:String,
val auditStatus:String
)
