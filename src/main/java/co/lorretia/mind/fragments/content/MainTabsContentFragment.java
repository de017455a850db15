/*
 * Runs the app's main tabbed screen. It holds a ViewPager of four child pages tied to a TabLayout,
 * a toolbar that collapses and expands, a hint anchored to the account icon, and a quick-player
 * strip for resuming sound content. When the fragment registers as an observer, it builds the
 * pager and sends its data requests. The answers arrive in onUpdateData, which picks a branch by
 * model type: it fills the quick player, sends the user to name entry, or opens the rate dialog.
 * The click listeners and onUpdateData share nextToPlaySoundContent, and they use views that
 * initUI looks up, so those lookups must come first.
 */
package co.lorretia.mind.fragments.content;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import co.lorretia.mind.ContentActivity;
import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterTitleViewPager;
import co.lorretia.mind.dialogs.BottomSheetRateUs;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.fragments.NimbusViewPagerFragment;
import co.lorretia.mind.fragments._impl.IMainTabsContentFragment;
import co.lorretia.mind.fragments.player.PlayerSoundFragment;
import co.lorretia.mind.fragments.profile.PaymentFragment;
import co.lorretia.mind.utils.ResizeAlphaAnimation;
import co.lorretia.mind.utils.Utils;
import co.lorretia.mind.views.top_popup_view.BottomLeftHintMessage;

import com.appolica.flubber.Flubber;
import com.bravivel.datacontroller.AnalyticsManager;
import com.bravivel.datacontroller.actions.player.ClearLastSoundContentAction;
import com.bravivel.datacontroller.actions.player.GetNextToPlayActiveSoundContentAction;
import com.bravivel.datacontroller.actions.profile.GetProfileInfoAction;
import com.bravivel.datacontroller.actions.profile.GetRateMessageStateAction;
import com.bravivel.datacontroller.actions.profile.SetRateMessageStateAction;
import com.bravivel.datacontroller.actions.profile.UpdateAnalyticInfoAction;
import com.bravivel.datacontroller.actions.settings.ChangeAdViewVisibilityAction;
import com.bravivel.datacontroller.actions.settings.GetBlogListAction;
import com.bravivel.datacontroller.models._interfaces.NextToPlaySoundContentModelID;
import com.bravivel.datacontroller.models._interfaces.ProfileInfoModelID;
import com.bravivel.datacontroller.models._interfaces.RateMessageStateModelID;
import com.bravivel.datacontroller.models.player.NextToPlaySoundContentModel;
import com.bravivel.datacontroller.models.profile.ProfileInfoModel;
import com.bravivel.datacontroller.models.profile.RateMessageStateModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.utils.PController;
import ru.ralmezo.resources.utils.RateManager;

public class MainTabsContentFragment extends NimbusFragment implements IMainTabsContentFragment,
    ProfileInfoModelID, NextToPlaySoundContentModelID, RateMessageStateModelID {

  /**
   * Holds the page index last recorded by the pager listener; iniViewPager seeds it from the
   * current item.
   */
  private int mPageLastScreen = 0;
  private float mPageLastOffset = 0;
  /**
   * These three flags make each analytics send happen at most once per fragment instance, however
   * often the pager is rebuilt.
   */
  private boolean hasbellFirstLaunchSend;
  private boolean hasmeditationFirstLaunchSend;
  private boolean hasAnalytickSend;

  private ViewPager viewPager;
  private TabLayout tabLayout;
  private View ivAccount;
  private View ivSettings;

  private View quickPlayer;
  private View closeQuickPlayer;
  private View toolbarContainer;
  private TextView tvQuickPlayerTitle;

  private View toolbarTitlesContainer;

  /**
   * Static, so it is computed once and then shared by every instance in the process. The value
   * depends on the status bar and screen density at the first call.
   */
  private static int expandedToolbarHeight;

  private BottomLeftHintMessage hint;

  /**
   * Set from NextToPlaySoundContentModel and cleared by the close button. The quick-player click
   * reads it to decide where to go.
   */
  private ISoundContent nextToPlaySoundContent;

  @Override
  public void onPause() {
    // Hides the hint so it does not stay on screen while the fragment is paused. The hint is null
    // until the first layout pass has created it.
    if (hint != null) {
      hint.hide();
    }
    super.onPause();
  }

  @Override
  protected void initUI(View view) {
    viewPager = view.findViewById(R.id.vp_content);
    tabLayout = view.findViewById(R.id.tab_layout);
    ivAccount = view.findViewById(R.id.iv_account);
    ivSettings = view.findViewById(R.id.iv_settings);

    toolbarContainer = view.findViewById(R.id.container_toolbar);
    toolbarTitlesContainer = view.findViewById(R.id.container_toolbar_titles);

    quickPlayer = view.findViewById(R.id.ll_quick_player_container);
    closeQuickPlayer = view.findViewById(R.id.iv_close_quick_player);
    tvQuickPlayerTitle = view.findViewById(R.id.tv_quick_player_title);

    iniHint();
  }

  /**
   * Waits for ivAccount's first global layout so the hint can anchor to a measured view. The
   * listener removes itself first, so it runs only once. Any exception is swallowed, for example
   * getActivity() returning null after a detach, and then the hint simply never shows.
   */
  private void iniHint() {
    ivAccount.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try {
              ivAccount.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              hint = new BottomLeftHintMessage(ivAccount, "hint_statistic", true);
              hint.show(getActivity().getString(R.string.hint_your_stats_reminders_favorites));
            } catch (Exception ignore) {
            }
          }
        });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume. checkIsFromWidget clears its intent flag after use, so a later resume
    // does not select the tab again.
    checkIsFromWidget();
  }

  @Override
  protected void onFragmentRegisteredAsObserver() {
    iniViewPager();
    iniAnalytic();
    // The ad view is requested visible only when there is no subscription.
    sendAction(new ChangeAdViewVisibilityAction(getObserverTag(), !PController.hasSubscribe()));
    sendAction(new GetProfileInfoAction(getObserverTag(), true));
    sendAction(new GetNextToPlayActiveSoundContentAction(getObserverTag(), true));
    sendAction(new GetRateMessageStateAction(getObserverTag(), true));
    sendAction(new GetBlogListAction(getObserverTag()).setServerUpdate(true));
  }

  private void checkIsFromWidget() {
    Intent intent = requireActivity().getIntent();
    if (intent.getBooleanExtra(ContentActivity.OPEN_BELL_FRAGMENT_KEY, false)) {
      // Index 2 is BellFragment, the third page added in iniViewPager. getTabAt returns null when
      // fewer tabs exist, hence the check.
      TabLayout.Tab tab = tabLayout.getTabAt(2);
      if (tab != null) {
        tab.select();
      }
      // Writes false back into the activity's intent so the same launch extra is handled only
      // once.
      intent.putExtra(ContentActivity.OPEN_BELL_FRAGMENT_KEY, false);
    }
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.fragment_main_content;
  }

  @Override
  protected void setListeners() {
    quickPlayer.setOnClickListener(v -> {
      // Only ISeriesEpisode content reacts to a click; any other content does nothing. Offline
      // denial is checked before the paid state, so a paid episode still goes to the offline
      // payment screen when offline use is denied.
      if (nextToPlaySoundContent instanceof ISeriesEpisode) {
        if (isOfflineDenied()) {
          changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT,
              PaymentFragment.getBundle(PaymentFragment.Type.OFFLINE,
                  ((ISeriesEpisode) nextToPlaySoundContent).getName())));
        } else if (((ISeriesEpisode) nextToPlaySoundContent).isPayed()) {
          changeFragmentTo(new NimbusFragmentData(FragmentID.SOUND_PLAYER_FRAGMENT,
              PlayerSoundFragment.getBundle(nextToPlaySoundContent)));
        } else {
          changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT,
              PaymentFragment
                  .getBundle(PaymentFragment.Type.MEDITATION_SERIES,
                      nextToPlaySoundContent.getSoundAlbumImageURL())));
        }
      }
    });

    closeQuickPlayer.setOnClickListener(v -> {
      // Clears the stored content both on the data side and locally, so a later click on the strip
      // does nothing.
      sendAction(new ClearLastSoundContentAction(getObserverTag()));
      nextToPlaySoundContent = null;

      // Slides the strip by 56dp over 300ms. It is hidden, and the pager padding reset, only when
      // the animation ends, so the content does not jump while the strip is still visible.
      Flubber.with().animation(Flubber.AnimationPreset.TRANSLATION_Y)
          .translateY(Utils.convertDpToPixel(56, getActivity())).duration(300L)
          .listener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              quickPlayer.setVisibility(View.GONE);
              viewPager.setPadding(0, 0, 0, 0);
            }
          }).createFor(quickPlayer).start();
    });

    ivAccount.setOnClickListener(
        v -> changeFragmentTo(new NimbusFragmentData(FragmentID.ACCOUNT_FRAGMENT)));
    ivSettings.setOnClickListener(
        v -> changeFragmentTo(new NimbusFragmentData(FragmentID.SETTINGS_FRAGMENT)));
  }

  @Override
  public void onUpdateData(Model model) {
    if (model instanceof ProfileInfoModel) {
      // TextUtils.isEmpty is true for both null and "", so a missing user name also redirects to
      // name entry.
      if (TextUtils.isEmpty(((ProfileInfoModel) model).getData().getUserName())) {
        changeFragmentTo(new NimbusFragmentData(FragmentID.FAST_NAME_FRAGMENT));
      }
    } else if (model instanceof NextToPlaySoundContentModel) {
      nextToPlaySoundContent = ((NextToPlaySoundContentModel) model).getContent();
      // Reserves 56dp of top padding for the strip when there is content. With null content the
      // padding drops to 0, but the strip's visibility is left as it is.
      int topPadding = nextToPlaySoundContent != null ? Utils.convertDpToPixel(56, getActivity()) : 0;
      viewPager.setPadding(0, topPadding, 0, 0);
      if (nextToPlaySoundContent != null) {
        quickPlayer.setVisibility(View.VISIBLE);
        tvQuickPlayerTitle.setText(nextToPlaySoundContent.getSoundTitle());
      }
    } else if (model instanceof RateMessageStateModel) {
      if (((RateMessageStateModel) model).isNeedToShow()) {
        showRateUsDialog();
      }
    }
  }

  private void iniAnalytic() {
    if (!hasAnalytickSend) {
      sendAction(new UpdateAnalyticInfoAction(getObserverTag(), UpdateAnalyticInfoAction.Action.UPDATE));
      hasAnalytickSend = true;
    }
  }

  private void iniViewPager() {
    List<NimbusViewPagerFragment> fragments = new ArrayList<>();
    fragments.add(new MoodsFragment());
    fragments.add(new MeditationsFragment());
    fragments.add(new BellFragment());
    fragments.add(new MusicListFragment());

    viewPager.setAdapter(new AdapterTitleViewPager(getContext(), getChildFragmentManager(), fragments));
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        int nextPos = 0;
        // An offset strictly between 0.4 and 0.6 counts as mid-swipe. For example, position 1 at
        // offset 0.5 gives nextPos 2, while an offset of 0.2 leaves nextPos at 0.
        boolean isPageChanged = positionOffset > 0.4 && positionOffset < 0.6;
        if (isPageChanged) {
          if (mPageLastOffset > positionOffset) {
            nextPos = position - 1;
          } else {
            nextPos = position + 1;
          }
        }
        if (mPageLastScreen != nextPos) {
          mPageLastScreen = position;
        }
      }

      public void onPageSelected(int position) {
        // The bell page is index 2, matching the tab picked in checkIsFromWidget.
        if (!hasbellFirstLaunchSend && position == 2) {
          AnalyticsManager.sendEvent("bellFirstLaunch");
          hasbellFirstLaunchSend = true;
        }
        // Broadcasts the selected page's tag to every page so each can react to the change. An
        // out-of-range position or a failing page is swallowed.
        try {
          for (NimbusViewPagerFragment fragment : fragments) {
            fragment.onChangePage(fragments.get(position).getViewPagerTag());
          }
        } catch (Exception ignore) {
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    // With four pages, a limit of 4 on each side keeps every page created instead of destroying
    // pages away from the current one.
    viewPager.setOffscreenPageLimit(4);
    tabLayout.setupWithViewPager(viewPager);
    final TabLayout tabLayout = this.tabLayout;
    // Adds a further listener that moves the pager to the tapped tab.
    tabLayout
        .addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

    // The toolbar-showing listener is added only after 200ms, so tab selections made before then,
    // such as those during setup, do not trigger it.
    tabLayout.postDelayed(() -> {
      if (this.tabLayout == null) {
        return;
      }
      this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
          setToolbarVisibility(true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
      });
    }, 200);

    // Records the starting page so the scroll listener compares against the real current item.
    mPageLastScreen = viewPager.getCurrentItem();
    if (!hasmeditationFirstLaunchSend) {
      AnalyticsManager.sendEvent("meditationFirstLaunch");
      hasmeditationFirstLaunchSend = true;
    }
  }

  @Override
  public int getExpandedToolbarHeight() {
    // Zero marks "not yet computed". For example, a 24px status bar at density 1 gives 24 + 56 +
    // 48 + 1 = 129px.
    if (expandedToolbarHeight == 0) {
      expandedToolbarHeight = Utils.getStatusBarHeight()
          + Utils.convertDpToPixel(56, getContext())
          + Utils.convertDpToPixel(48, getContext())
          + Utils.convertDpToPixel(1, getContext());
    }
    return expandedToolbarHeight;
  }

  @Override
  public void setToolbarVisibility(boolean toShow) {
    // A non-zero height counts as shown, so the code animates only when the requested state
    // differs from the current one. clearAnimation cancels any running resize first so two
    // animations do not fight. The two size arguments swap: 56dp then 0 to show, 0 then 56dp to
    // hide.
    if ((toolbarContainer.getHeight() != 0) != toShow) {
      toolbarContainer.clearAnimation();
      Animation a = new ResizeAlphaAnimation(
          toolbarContainer,
          toolbarTitlesContainer,
          toShow ? Utils.convertDpToPixel(56, getContext()) : 0,
          !toShow ? Utils.convertDpToPixel(56, getContext()) : 0);
      toolbarContainer.startAnimation(a);
    }
  }

  private void showRateUsDialog() {
    new BottomSheetRateUs().show(getActivity(), new BottomSheetRateUs.Listener() {
      @Override
      public void onChoiceRateNow() {
        if (getActivity() != null) {
          String appPackageName = getActivity().getPackageName();
          try {
            // Tries the store app's market URI first. If no activity handles it, the code falls
            // back to the web URL, and any failure there is ignored.
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appPackageName)));
          } catch (android.content.ActivityNotFoundException anfe) {
            try {
              startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse("https://play.google.com/store/apps/details?id="
                      + appPackageName)));
            } catch (Exception ignored) {

            }
          }
        }
        // SHOWED is recorded even when the activity was null and nothing opened.
        sendAction(new SetRateMessageStateAction(getObserverTag(), RateManager.State.SHOWED));
      }

      @Override
      public void onChoiceNever() {
        // DISABLED is sent here, unlike SHOWED for rate-now.
        sendAction(new SetRateMessageStateAction(getObserverTag(), RateManager.State.DISABLED));
      }

      @Override
      public void onChoiceRateLater() {

      }
    });
  }
}
