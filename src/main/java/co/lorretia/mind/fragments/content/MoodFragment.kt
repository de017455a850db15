/*
 * Shows one mood's screen, with up to three meditation tracks and up to five linked blog posts,
 * from a mood passed in a bundle built by getBundle. After the views are bound, resumeBundle reads
 * the mood and fills the track list, and a blog list is requested only while the blog adapter is
 * empty. The returned BlogListModel is filtered down to ids listed on the mood. A preferences
 * timestamp is shared by the track click check and openTrack, which together allow a limited
 * number of unpaid premium tracks.
 */
package co.lorretia.mind.fragments.content

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import co.lorretia.mind.R
import co.lorretia.mind.adapter.AdapterBlogList
import co.lorretia.mind.adapter.AdapterMoodsMeditation
import co.lorretia.mind.adapter.view_holders.ViewHolderModelClickListener
import co.lorretia.mind.fragments.FragmentID
import co.lorretia.mind.fragments.NimbusFragment
import co.lorretia.mind.fragments.NimbusFragmentData
import co.lorretia.mind.fragments.player.PlayerSoundFragment
import co.lorretia.mind.fragments.profile.PaymentFragment
import co.lorretia.mind.fragments.profile.WebViewWithSharingFragment
import co.lorretia.mind.views.StatefulRecyclerView

import com.bravivel.datacontroller.AnalyticsManager
import com.bravivel.datacontroller.actions.settings.GetBlogListAction
import com.bravivel.datacontroller.models._interfaces.BlogModelID
import com.bravivel.datacontroller.models.settings.BlogListModel
import com.fifed.architecture.datacontroller.interaction.core.Model

import java.io.Serializable
import java.util.Random

import ru.ralmezo.resources.beans.interfaces.IBlog
import ru.ralmezo.resources.beans.interfaces.IContentNimbus
import ru.ralmezo.resources.beans.interfaces.IMood
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent
import ru.ralmezo.resources.utils.sp_manager.SPManager

class MoodFragment : NimbusFragment(), BlogModelID {

    private lateinit var backButton: View
    private lateinit var rvBlogs: StatefulRecyclerView
    private lateinit var rvMeditations: StatefulRecyclerView

    private val random: Random by lazy { Random() }
    private val spManager: SPManager by lazy { SPManager(context) }

    private lateinit var mood: IMood
    private var moodId: String? = null

    /**
     * Logs the post to analytics before opening it in the sharing web view with its title, url and
     * share url.
     */
    private val adapterBlogList by lazy {
        run {
            AdapterBlogList(object : ViewHolderModelClickListener<IBlog> {
                override fun onClick(view: View, blog: IBlog) {
                    AnalyticsManager.blogPostShown(blog.id, blog.title)

                    changeFragmentTo(
                        NimbusFragmentData(
                            FragmentID.WEB_VIEW_WITH_SHARING_FRAGMENT,
                            WebViewWithSharingFragment.getBundle(blog.title, blog.url, blog.shareUrl)
                        )
                    )
                }
            })
        }
    }

    private val adapterMeditaitions by lazy {
        run {
            AdapterMoodsMeditation(object : ViewHolderModelClickListener<IContentNimbus> {
                override fun onClick(view: View, model: IContentNimbus) {
                    // A track that is not paid opens only if the free period has passed, otherwise
                    // payment opens for its name, and name must be non-null. Paid tracks always go
                    // to openTrack.
                    if (!model.isPayed && !mayOpenPremiumTrack()) openPayment(model.name!!)
                    else openTrack(model)
                }
            }, context)
        }
    }

    // A premium track may be opened once per PERIOD_MAY_MT_OPEN without payment
    private fun mayOpenPremiumTrack(): Boolean {
        // A missing key defaults to 0, so the first premium track on a device is always allowed.
        val mtOpened = spManager.get(MT_OPENED, 0L)
        val currentTime = System.currentTimeMillis()
        return currentTime - mtOpened >= PERIOD_MAY_MT_OPEN
    }

    private fun openPayment(id: String) {
        changeFragmentTo(
            NimbusFragmentData(
                FragmentID.PAYMENT_FRAGMENT,
                PaymentFragment.getBundle(PaymentFragment.Type.MEDITATION, id)
            )
        )
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_mood
    }

    /**
     * Must run before setListeners, because that method reads these lateinit views.
     */
    override fun initUI(v: View?) {
        v?.let {
            backButton = v.findViewById(R.id.iv_back)
            rvBlogs = v.findViewById(R.id.rv_actual_blogs)
            rvMeditations = v.findViewById(R.id.rv_meditations)
        }
    }

    override fun setListeners() {
        backButton.setOnClickListener {
            initBackPressed()
        }

        rvBlogs.adapter = adapterBlogList
        rvBlogs.layoutManager = LinearLayoutManager(rvBlogs.context, LinearLayoutManager.VERTICAL, false)

        rvMeditations.adapter = adapterMeditaitions
        rvMeditations.layoutManager = LinearLayoutManager(rvMeditations.context, LinearLayoutManager.VERTICAL, false)
    }

    override fun onFragmentRegisteredAsObserver() {
        // resumeBundle must run first, because a blog response is handled with mood.
        resumeBundle()
        // An empty adapter means no blog response has been shown yet, so a list already filled on
        // a return to this screen is not requested again.
        if (adapterBlogList.itemCount == 0) {
            sendAction(GetBlogListAction(getObserverTag()))
        }
    }

    override fun onUpdateData(model: Model?) {
        if (model is BlogListModel) {
            val data = model.data
            updateActualBlogList(data)
        }
    }

    private fun updateActualBlogList(data: List<IBlog>) {
        val actualBlogIds = parseBlogList(mood)
        // For example, ids "3,7,9" are at most five, so all three are kept. With eight ids, five
        // distinct ones are drawn.
        val randomActualIds = getRandom(actualBlogIds, 5).toList()
        // The result keeps the server list order, not the drawn order, and ids with no matching
        // blog are dropped.
        val actualBlogs = getBlogListOfIds(data, randomActualIds)
        adapterBlogList.setData(actualBlogs)
    }

    private fun resumeBundle() {
        try {
            // On the first call the mood is taken from the bundle and swapped for its id. On a
            // later call the key is gone, so the cast of null throws and only moodId is read from
            // "ID".
            mood = getFragmentData()?.getSerializable("IMOOD") as IMood
            getFragmentData()?.remove("IMOOD")
            getFragmentData()?.putString("ID", mood.id)

            val contentNimbuses = mood.contentNimbusList
            contentNimbuses?.let {
                adapterMeditaitions.setData(
                    getContentsAdapter(
                        contentNimbuses
                            .filter { !it.contentFemale.isNullOrEmpty() }
                    )
                )
            }
        } catch (e: Exception) {
            moodId = getFragmentData()?.getString("ID")
        }
    }

    private fun getContentsAdapter(contentNimbuses: List<IContentNimbus>): List<IContentNimbus> {
        val lastOpened: List<IContentNimbus> = contentNimbuses
            .filter { it.lastOpened != null }

        // Already opened tracks are sorted by lastOpened in ascending order. With three or more,
        // the first three are kept. Otherwise the list is filled up to three with random unopened
        // tracks. For example, one opened and five unopened tracks give that one plus two drawn
        // ones. With one opened and two unopened tracks, both unopened tracks are added in source
        // order.
        return when {
            lastOpened.size >= 3 -> {
                lastOpened
                    .sortedWith(Comparator { n1, n2 -> compareValues(n1.lastOpened, n2.lastOpened) })
                    .subList(0, 3)
            }

            else -> {
                lastOpened
                    .sortedWith(Comparator { n1, n2 -> compareValues(n1.lastOpened, n2.lastOpened) })
                    .plus(
                        getRandom(
                            contentNimbuses
                                .filter { it.lastOpened == null },
                            3 - lastOpened.size
                        )
                    )
            }
        }
    }

    private fun openTrack(sound: ISoundContent) {
        // Every opened track resets the timestamp, whether paid or not, so the next unpaid premium
        // track waits a full period from now.
        spManager.put(MT_OPENED, System.currentTimeMillis())
        changeFragmentTo(
            NimbusFragmentData(
                FragmentID.SOUND_PLAYER_FRAGMENT,
                PlayerSoundFragment.getBundle(sound)
            )
        )
    }

    private fun parseBlogList(mood: IMood): List<Int> {
        // Blank entries are skipped. Others must be plain integers. toInt throws on spaces, for example "1, 2".
        return mood.blogPosts?.split(",")?.filter { it.isNotBlank() }?.map { it.toInt() } ?: emptyList()
    }

    private fun <T> getRandom(source: List<T>, count: Int): MutableList<T> {
        // With count or fewer elements, all are returned in source order. Otherwise it draws until
        // count elements that differ by equals are collected, or all distinct ones if there are fewer.
        if (source.size > count) {
            val result: MutableList<T> = ArrayList()
            // The limit stops the loop from waiting for more distinct elements than exist. For
            // example, [a, a, b, c] with count 3 ends after a, b and c.
            val limit = minOf(count, source.distinct().size)
            while (result.size < limit) {
                val el = random(source, random)
                if (el != null && !result.contains(el)) {
                    result.add(el)
                }
            }
            return result
        } else {
            return source.toMutableList()
        }
    }

    private fun getBlogListOfIds(blogs: List<IBlog>, ids: List<Int>): List<IBlog> {
        return blogs.filter { ids.contains(it.id) }
    }

    private fun <E> random(list: List<E>, generator: Random): E? {
        // Returns null only for an empty list. getRandom calls it only when the list has more
        // elements than count.
        return if (list.size > 0) list[generator.nextInt(list.size)] else null
    }

    companion object {
        private const val MT_OPENED = "MT_OPENED"
        /**
         * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which is three days.
         */
        private const val PERIOD_MAY_MT_OPEN = 3 * 24 * 60 * 60 * 1000L

        fun getBundle(mood: IMood): Bundle {
            val bundle = Bundle()
            // The cast throws ClassCastException if the IMood implementation is not Serializable.
            bundle.putSerializable("IMOOD", mood as Serializable)
            return bundle
        }
    }

}
