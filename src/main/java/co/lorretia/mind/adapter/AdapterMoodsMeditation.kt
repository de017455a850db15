/*
 * Shows meditation content as rows with a preview image, a title, a subtitle taken from the
 * content's song and an optional duration in minutes. Taps on a row are forwarded to an optional
 * listener together with the tapped item. Data is replaced as a whole through setData or the
 * constructor. Binding resets every view it touches, including hiding the duration, so recycled
 * rows don't keep values from earlier items.
 */
package co.lorretia.mind.adapter

import android.content.Context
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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ru.ralmezo.resources.beans.interfaces.IContentNimbus

class AdapterMoodsMeditation @JvmOverloads constructor(private val listener: ViewHolderModelClickListener<IContentNimbus>? = null, private var context: Context? = null, private var data: List<IContentNimbus> = emptyList()) : RecyclerView.Adapter<AdapterMoodsMeditation.TitleSubtitleImageViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * A null argument is ignored; any non-null list, even an empty one, replaces the data and
     * rebinds all rows.
     */
    fun setData(data: List<IContentNimbus>?) {
        if (data != null) {
            this.data = data
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: TitleSubtitleImageViewHolder, position: Int) {
        val item = getItem(position)
        Glide.with(holder.ivImageHolder.getContext())
                .load(item.preview)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivImageHolder)
        if (holder.title != null) holder.title.text = item.name
        // With no content song the subtitle is set to null, which clears text left from a recycled
        // row.
        if (holder.subtitle != null) holder.subtitle.text = item.getContentSong()?.desc
        // The duration is shown only when it is known and not zero
        var intValue: Int?
        if ((item.length ?: 0).also { intValue = it } != 0) {
            holder.timeTV?.let {
                it.text = "$intValue ${it.resources.getString(R.string.min)}"
                it.visibility = View.VISIBLE
            }
        } else {
            // Resetting here keeps a recycled row without a duration from still showing the
            // previous item's time.
            holder.timeTV?.let {
                it.text = null
                it.visibility = View.GONE
            }
        }
    }

    private fun getItem(pos: Int): IContentNimbus {
        return data[pos]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleSubtitleImageViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_moods_meditation, null, false)
        return TitleSubtitleImageViewHolder(v, ViewHolderClickListener { view, pos ->
            if (pos == RecyclerView.NO_POSITION) return@ViewHolderClickListener
            listener?.onClick(view, getItem(pos))
            if (context != null) {
                context = parent.context
            }
        })
    }

    inner class TitleSubtitleImageViewHolder(itemView: View, listener: ViewHolderClickListener<View>?) : StickyHeaderViewHolder(itemView) {
        val ivImageHolder: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.iv_holder)
        }
        val title: TextView by lazy {
            itemView.findViewById<TextView>(R.id.tv_title)
        }
        val subtitle: TextView by lazy {
            itemView.findViewById<TextView>(R.id.tv_sub_title)
        }
        val container: View by lazy {
            itemView.findViewById<View>(R.id.container)
        }
        val timeTV: TextView by lazy {
            itemView.findViewById<TextView>(R.id.tv_time_title)
        }

        init {
            // Reading container in init resolves its lookup at construction; the listener receives
            // the image view and the holder's current adapter position.
            container.setOnClickListener { view: View? -> listener?.onClick(ivImageHolder, this.getAdapterPosition()) }
        }
    }

}
