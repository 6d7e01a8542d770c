/*
 * Stand-in for the Anko library (org.jetbrains.anko), which no registry here serves: finding a view
 * of an activity by id.
 */
package org.jetbrains.anko

import android.app.Activity
import android.view.View

/** The view with this id; throws when the activity's layout has none. */
fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!
