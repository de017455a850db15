/*
 * A card banner that keeps one meditation goal and shows a matching subtitle and image for it.
 * setData chooses and stores the goal. setupBanner fills the views from that goal and makes the
 * banner and its button visible. getSeriaID maps the same goal to a one-letter id. Calling
 * setupBanner before setData shows the OTHER variant.
 */
package co.lorretia.mind.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import co.lorretia.mind.R
import ru.ralmezo.resources.enums.MeditationGoal

class DelayClickBannerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : DelayClickCardView(context, attrs, defStyleAttr) {
    /**
     * The child views are looked up on first access, so they must already be in this view's
     * hierarchy when first read.
     */
    val subTitle: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.bannerViewSubTitle) }
    val imageView: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.bannerViewImage) }

    val button: BlurredButton by lazy { findViewById<BlurredButton>(R.id.bannerButton) }

    /**
     * Stays OTHER until setData is called.
     */
    private var meditationGoal: MeditationGoal = MeditationGoal.OTHER


    fun setData(goals: List<MeditationGoal>) {
        // Keeps the first goal, in list order, that is IMPROVE_SLEEP, BE_HAPPIER or REDUCE_STRESS.
        // For example, [OTHER, REDUCE_STRESS, BE_HAPPIER] gives REDUCE_STRESS, while an empty
        // list, or one with none of the three, gives OTHER.
        meditationGoal = goals.filter {
            arrayOf(
                    MeditationGoal.IMPROVE_SLEEP,
                    MeditationGoal.BE_HAPPIER,
                    MeditationGoal.REDUCE_STRESS
            ).contains(it)
        }.firstOrNull() ?: MeditationGoal.OTHER
    }

    fun getSeriaID(): String {
        // OTHER, and any goal outside the three named ones, falls to the else branch.
        return when (meditationGoal) {
            MeditationGoal.BE_HAPPIER -> {
                "a"
            }
            MeditationGoal.REDUCE_STRESS -> {
                "b"
            }
            MeditationGoal.IMPROVE_SLEEP -> {
                "i"
            }
            else -> "l"
        }
    }

    fun setupBanner(subTitle: TextView, imageView: ImageView, meditationGoal: MeditationGoal) {
        // Goals other than the four listed leave both views unchanged.
        when (meditationGoal) {
            MeditationGoal.IMPROVE_SLEEP -> {
                subTitle.setText(R.string.firstBanner_improveSleep_title)
                imageView.setImageResource(R.drawable.banner_sleep)
            }
            MeditationGoal.BE_HAPPIER -> {
                subTitle.setText(R.string.firstBanner_beHappier_title)
                imageView.setImageResource(R.drawable.banner_happy)
            }
            MeditationGoal.REDUCE_STRESS -> {
                subTitle.setText(R.string.firstBanner_reduceStress_title)
                imageView.setImageResource(R.drawable.banner_stress)

            }
            MeditationGoal.OTHER -> {
                subTitle.setText(R.string.firstBanner_subtitle)
                imageView.setImageResource(R.drawable.banner_other)

            }
            else -> {}
        }
    }

    /**
     * Lets callers fill views outside this banner with the stored goal's text and image.
     */
    fun setupBanner(subTitle: TextView, imageView: ImageView) {
            setupBanner(subTitle, imageView, meditationGoal)
    }

    fun setupBanner() {
        setupBanner(subTitle, imageView, meditationGoal)
        // Unlike the other overloads, this one also makes the banner and its button visible.
        initVisibility()
    }

    private fun initVisibility() {
        this@DelayClickBannerView.visibility = View.VISIBLE
        button.visibility = View.VISIBLE
    }
}
