/*
 * Binds a list of album folders to item_album_dir rows that show the cover, directory name and
 * image count. Tapping a row passes that row's AlbumFolder to the listener given to the
 * constructor. The adapter keeps the list it was given and reads its size and items on each query,
 * so changes to that list show only after the matching notify call.
 */
package com.fendaria.edu.principal.ui.adatper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.PhotoAlbumActivity

class DirAdapter (private val albumList: MutableList<PhotoAlbumActivity.AlbumFolder>,
                  private val listener: (PhotoAlbumActivity.AlbumFolder) -> Unit
) : RecyclerView.Adapter<DirAdapter.DirHolder>() {



    /**
     * The listener is passed in explicitly even though the inner class could reach the adapter's
     * own listener.
     */
    inner class DirHolder(itemView: View,
                          private val listener: (PhotoAlbumActivity.AlbumFolder) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up again on every bind, because the holder caches none of them.
         */
        fun bindInfo(folder: PhotoAlbumActivity.AlbumFolder) {
            itemView.context.displayImage(folder.cover,itemView.findViewById(R.id.iv_preview))
            itemView.findViewById<TextView>(R.id.tv_album_dir_name).text = folder.dirName
            itemView.findViewById<TextView>(R.id.tv_album_dir_count).text = folder.count.toString()
            // Setting the listener on each bind replaces the old one, so a recycled row reports
            // the folder bound now, not the one it showed before.
            itemView.setOnClickListener {
                listener.invoke(folder)
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): DirHolder =
            DirHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_album_dir,parent,false),listener)

    override fun getItemCount(): Int = albumList.size

    override fun onBindViewHolder(holder: DirHolder, position: Int) {
        holder.bindInfo(albumList[position])
    }

}
