/*
 * Shows a list of moods on a view-pager page and opens a single mood's screen when one is tapped.
 * initUI binds the views and attaches the adapter. Once the fragment is registered as an observer,
 * it sets the top padding, hides the chat button when needed and requests moods only if the list
 * is empty. The MoodModel that arrives in onUpdateData fills the adapter and reveals the headings.
 * Scroll events of the outer scroll view show or hide the main content tabs.
 */
package co.lorretia.mind.fragments.content

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import co.lorretia.mind.R
import co.lorretia.mind.adapter.AdapterMoodsList
import co.lorretia.mind.fragments.FragmentID
import co.lorretia.mind.fragments.NimbusFragmentData
import co.lorretia.mind.fragments.NimbusViewPagerFragment
import co.lorretia.mind.utils.NestedScrollStateListener
import co.lorretia.mind.views.StatefulNestedScrollView
import co.lorretia.mind.views.StatefulRecyclerView
import com.bravivel.datacontroller.actions.mood.GetMoodsAction
import com.bravivel.datacontroller.models._interfaces.MoodModelID
import com.bravivel.datacontroller.models.mood.MoodModel
import com.fifed.architecture.datacontroller.interaction.core.Model
import io.intercom.android.sdk.Intercom
import ru.ralmezo.resources.utils.LanguageUtils
import ru.ralmezo.resources.utils.Utils

class MoodsFragment : NimbusViewPagerFragment(), MoodModelID {
    private var rvMoods: StatefulRecyclerView? = null
    /**
     * Built on first access, which happens in initUI; a tapped mood is turned into a bundle by
     * MoodFragment.getBundle and sent with MOOD_FRAGMENT to changeFragmentTo.
     */
    private val moodsAdapter: AdapterMoodsList by lazy {
        AdapterMoodsList { _, mood ->
            changeFragmentTo(NimbusFragmentData(FragmentID.MOOD_FRAGMENT, MoodFragment.getBundle(mood)))
        }
    }
    /**
     * These lateinit views are assigned only in initUI, so reading them before then, or after
     * initUI got a null view, throws UninitializedPropertyAccessException.
     */
    private lateinit var scrollView: StatefulNestedScrollView
    private lateinit var title: TextView
    private lateinit var ivChat: View
    private lateinit var subTitle: TextView
    private lateinit var container: View

    override fun getViewPagerTag(): Tag {
        return Tag.MOODS_NOW
    }

    override fun getViewPagerTitle(context: Context?): String? {
        return context?.getString(R.string.tab_moods)
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_moods
    }

    override fun onUpdateData(model: Model?) {
        // Any model other than MoodModel, null included, is ignored.
        when (model) {
            is MoodModel -> {
                moodsAdapter.setData(model.moods)
                // The headings are made visible only once moods have arrived.
                title.visibility = View.VISIBLE
                subTitle.visibility = View.VISIBLE
                // restorePosition runs after the adapter has been refilled with the new moods.
                scrollView.restorePosition()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // When the adapter already holds moods, for example after returning to this page, the
        // headings are shown again without waiting for new data.
        if (moodsAdapter.itemCount > 0) {
            title.visibility = View.VISIBLE
            subTitle.visibility = View.VISIBLE
        }
    }

    override fun onFragmentRegisteredAsObserver() {
        iniContainerPadding()
        iniChatButton()
        // The request is skipped when moods are already loaded, so registering again does not
        // fetch them again.
        if (moodsAdapter.itemCount==0) {
            sendAction(GetMoodsAction(observerTag, true))
        }
    }

    override fun setListeners() {
        ivChat.setOnClickListener {
            // The messenger opens only when Utils.isDevMode() returns false; in dev mode a tap
            // does nothing.
            if (!Utils.isDevMode()) {
                Intercom.client().displayMessenger()
            }
        }
        // Tab visibility follows the outer scroll view, because nested scrolling is turned off on
        // the list itself.
        scrollView.setOnScrollChangeListener(object : NestedScrollStateListener() {
            override fun onHide() {
                trySetMainContentTabVisibility(false)
            }

            override fun onShow() {
                trySetMainContentTabVisibility(true)
            }
        })
    }

    private fun iniChatButton(){
        // The chat button stays visible only when the current language is RUSSIAN; any other
        // language hides it.
        if (LanguageUtils.getCurrentLanguage(context) != LanguageUtils.Language.RUSSIAN) {
            ivChat.visibility = View.GONE
        }
    }

    private fun iniContainerPadding() {
        // The top padding equals expandedToolbarHeight, so the content begins below that space.
        val padding = expandedToolbarHeight
        container.setPadding(0, padding, 0, 0)
    }


    override fun initUI(v: View?) {
        // A null root view leaves every lateinit view unassigned.
        v?.let {
            val rvMoods = v.findViewById<StatefulRecyclerView>(R.id.rv_list_moods).apply {
                // With nested scrolling off, the list lays out inside the scroll view and leaves
                // the scrolling to it.
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(context)
                adapter = moodsAdapter
            }
            // The local rvMoods shadows the field; this line copies it into the field.
            this.rvMoods = rvMoods

            title = it.findViewById(R.id.tv_title)
            ivChat = it.findViewById(R.id.iv_chat)
            subTitle = it.findViewById(R.id.tv_sub_title)
            container = it.findViewById(R.id.ll_container)
            scrollView = it.findViewById(R.id.scroll)
        }
    }

}
