package com.fendaria.edu.library.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder whose row view is reachable as view (the same object as itemView). */
open class BaseViewHolder(val view: View) : RecyclerView.ViewHolder(view)
