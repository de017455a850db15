/*
 * Shows a list of moods as rows with a preview image and a name, and turns a tap on a row into a
 * callback carrying the tapped mood. setData swaps in a new list and redraws every row. A tap goes
 * from the row's container to the holder, which reports the image view and the row's position. The
 * adapter then drops stale positions, looks up the mood and passes it to the outer listener.
 */
package co.lorretia.mind.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.lorretia.mind.R
import co.lorretia.mind.adapter.view_holders.StickyHeaderViewHolder
import co.lorretia.mind.adapter.view_holders.ViewHolderClickListener
import co.lorretia.mind.adapter.view_holders.ViewHolderModelClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ru.ralmezo.resources.beans.interfaces.IMood

class AdapterMoodsList(val listener: ViewHolderModelClickListener<IMood>) : RecyclerView.Adapter<AdapterMoodsList.TitleImageViewHolder>() {
    /**
     * Starts empty, so getItemCount is 0 until setData is called. The caller's list is kept by
     * reference, not copied.
     */
    private var data: List<IMood> = ArrayList()

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * A null argument is ignored and keeps the current list; any non-null list, even an empty one,
     * replaces it and rebinds every row.
     */
    fun setData(data: List<IMood>?) {
        if (data != null) {
            this.data = data
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: TitleImageViewHolder, position: Int) {
        val item = getItem(position)
        // Glide replaces any earlier load on this recycled image view and cross-fades the new
        // preview in.
        Glide.with(holder.ivImageHolder.getContext())
                .load(item.getPreview())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivImageHolder)
        holder.title.text = item.getName()

    }

    private fun getItem(pos: Int): IMood {
        return data[pos]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleImageViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_mood, null, false)
        return TitleImageViewHolder(v,
                ViewHolderClickListener<View> { view: View, pos: Int ->
                    if (pos == RecyclerView.NO_POSITION) return@ViewHolderClickListener
                    listener.onClick(view, getItem(pos))
                })
    }

    inner class TitleImageViewHolder(itemView: View, listener: ViewHolderClickListener<View>?) : StickyHeaderViewHolder(itemView) {
        val ivImageHolder: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.iv_holder)
        }
        val title: TextView by lazy {
            itemView.findViewById<TextView>(R.id.tv_title)
        }
        val container: View by lazy {
            itemView.findViewById<View>(R.id.container)
        }

        init {
            // Reading container here resolves its lazy lookup at construction, and the click
            // passes the image view, not the container, to the listener.
            container.setOnClickListener { view: View ->
                listener?.onClick(ivImageHolder, this.getAdapterPosition())
            }
        }
    }

}
