package co.lorretia.mind;

import static co.lorretia.mind.AccountJobsTest.await;
import static co.lorretia.mind.AccountJobsTest.idle;
import static co.lorretia.mind.AccountJobsTest.pump;
import static co.lorretia.mind.AccountJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import co.lorretia.mind.fragments.player.PlayerSoundFragment;
import co.lorretia.mind.fragments.profile.DownloadsFragment;
import co.lorretia.mind.fragments.profile.FavoritesFragment;

/** Issue 13: favourites, downloads, avatar. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesDownloadsTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** What the media player was last given to play. */
    static String played;

    @Before
    public void mediaOfTenMinutes() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field f = DataSource.class.getDeclaredField("dataSource");
                f.setAccessible(true);
                played = (String) f.get(source);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(600000, 10);
        });
    }

    @Test
    public void aPlayedItemIsDownloadedListedUnderItsTabAndRemovedAfterItsUndoBar() throws Exception {
        Fragment player = MeditationsTest.start(MeditationsTest.openSingle());
        MeditationsTest.waitFor(() -> played != null);
        View icon = player.getView().findViewById(R.id.iv_download);
        assertEquals(View.GONE, icon.getVisibility());
        // Robolectric's player reads nothing: read its address to the end as a real player does
        try (InputStream in = new URL(played).openStream()) {
            in.readAllBytes();
        }
        MeditationsTest.waitFor(() -> icon.getVisibility() == View.VISIBLE);

        FragmentActivity a = AccountJobsTest.toAccount();
        View root = downloads(a);
        TabLayout tabs = root.findViewById(R.id.tab_layout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Singles", tabs.getTabAt(0).getText().toString());
        ViewPager pager = root.findViewById(R.id.vp_content);
        assertEquals(List.of("Morning calm"), MeditationsTest.titles(pager));
        swipeOpen(((ViewGroup) pager.getChildAt(0)).getChildAt(0), 0);
        pump(4000); // the undo bar closes by itself
        assertNull(root.findViewById(R.id.vp_content));
        assertNull(downloads(AccountJobsTest.toAccount()).findViewById(R.id.vp_content));
    }

    /** The Account screen's Downloads row; returns the scene root once loaded. */
    static View downloads(FragmentActivity a) throws Exception {
        top(a).getView().findViewById(R.id.ll_container_downloads).performClick();
        View root = await(a, DownloadsFragment.class).getView().findViewById(R.id.scene_root);
        pump(2000);
        return root;
    }

    @Test
    public void aFavouriteFromThePlayerIsListedPlaysAndIsRemovedAfterItsUndoBar() throws Exception {
        Fragment player = MeditationsTest.start(MeditationsTest.openSingle());
        player.getView().findViewById(R.id.iv_favorite).performClick();
        pump(2000);
        FragmentActivity a = AccountJobsTest.toAccount();
        View list = favourites(a);
        assertEquals(List.of("Morning calm"), MeditationsTest.titles(list));
        MeditationsTest.clickTitled(list, "Morning calm");
        assertEquals(PlayerSoundFragment.class, top(a).getClass());

        a = AccountJobsTest.toAccount();
        list = favourites(a);
        swipeOpen(list, 0);
        pump(4000); // the undo bar closes by itself
        assertEquals(List.of(), MeditationsTest.titles(list));
        a = AccountJobsTest.toAccount();
        View screen = favourites(a).getRootView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.container_empty_holder).getVisibility());
    }

    /** The Account screen's Favourites row; returns the list once loaded. */
    static View favourites(FragmentActivity a) throws Exception {
        top(a).getView().findViewById(R.id.ll_container_favorites).performClick();
        View list = await(a, FavoritesFragment.class).getView().findViewById(R.id.scroll);
        pump(2000);
        return list;
    }

    /** Swipes the row open, as the user's drag does. */
    static void swipeOpen(View list, int position) {
        MeditationsTest.titles(list);
        View row = ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
        ((SwipeLayout) row.findViewById(R.id.sl_swipe_container)).open(false);
        idle(500);
    }
}
