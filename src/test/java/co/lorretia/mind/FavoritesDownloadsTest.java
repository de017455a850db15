/*
 * Robolectric tests for the Account screen's avatar, the player's download and favourite actions,
 * and the Downloads and Favourites lists reached from Account. A before-each hook records the
 * address that the shadow media player is given, so the download test can read that address to the
 * end itself. Static helpers write solid-colour PNGs, compare an ImageView's centre pixel with a
 * colour, and open the avatar dialog to return the activity started for a result. Others open
 * Downloads or Favourites from Account and swipe a list row open, which starts its removal.
 * Navigation and looper pumping come from AccountJobsTest and MeditationsTest.
 */
package co.lorretia.mind;

import static co.lorretia.mind.AccountJobsTest.await;
import static co.lorretia.mind.AccountJobsTest.idle;
import static co.lorretia.mind.AccountJobsTest.pump;
import static co.lorretia.mind.AccountJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravivel.datacontroller.Interactor;
import com.bravivel.datacontroller.actions.auth.LogOutAction;
import com.bravivel.datacontroller.actions.auth.SignInAction;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import co.lorretia.mind.fragments.player.PlayerSoundFragment;
import co.lorretia.mind.fragments.profile.DownloadsFragment;
import co.lorretia.mind.fragments.profile.FavoritesFragment;

/** Favourites, downloads, avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the host's graphics: pictures are decoded as on a device (one sandbox, one server)
public class FavoritesDownloadsTest {

    @BeforeClass
    public static void startServer() {
        // Called once for its side effect, so the server is up before any test of the class runs.
        TestServer.get();
    }

    /** What the media player was last given to play. */
    static String played;

    @Before
    public void mediaOfTenMinutes() {
        // Cleared before each test, so the download test's wait for a non-null address only ends
        // once this test's player has been given a source.
        played = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // The source's address is read from DataSource's private field by reflection; it
                // is a String that the download test opens as a URL.
                Field f = DataSource.class.getDeclaredField("dataSource");
                f.setAccessible(true);
                played = (String) f.get(source);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            // Every source is reported as 600000 ms, ten minutes, long.
            return new ShadowMediaPlayer.MediaInfo(600000, 10);
        });
    }

    @Test
    public void aGalleryPictureAndACameraShotAreUploadedAndShownAsTheAvatar() throws Exception {
        // Signing out and then in with the demo account makes the Account screen load that account
        // from the server; each pump lets the previous action finish.
        StartTest.launch();
        Interactor interactor = Interactor.getInstance(RuntimeEnvironment.getApplication());
        interactor.sendUserAction(new LogOutAction("FavoritesDownloadsTest"));
        pump(2000);
        interactor.sendUserAction(new SignInAction("FavoritesDownloadsTest", "demo@lorretia.local", "demo1234"));
        pump(3000);
        FragmentActivity a = AccountJobsTest.toAccount();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A camera activity is registered with an ACTION_IMAGE_CAPTURE filter in the DEFAULT
        // category, so the camera choice's intent resolves to something in the shadow package
        // manager.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(CAMERA);
        IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(CAMERA, camera);
        View account = top(a).getView();
        ImageView avatar = account.findViewById(R.id.iv_avatar);
        MeditationsTest.waitFor(() -> avatar.getVisibility() == View.VISIBLE);

        // the camera comes back without a shot: the avatar stays empty
        Intent shot = choose(a, R.id.tv_add_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // A cancelled result with no data stands for the user backing out of the camera.
        shadowOf(a).receiveResult(shot, Activity.RESULT_CANCELED, null);
        pump(1000);
        assertEquals(View.VISIBLE, account.findViewById(R.id.iv_empty_holder).getVisibility());

        Intent pick = choose(a, R.id.tv_choice_photo);
        // A 64 by 64 blue PNG in the cache directory is handed back as the gallery's file URI.
        File picture = picture(new File(a.getCacheDir(), "me.png"), Color.BLUE);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        MeditationsTest.waitFor(() -> shows(avatar, Color.BLUE));
        assertEquals(View.GONE, account.findViewById(R.id.iv_empty_holder).getVisibility());
        pump(2000); // its upload ends before the next one starts, so the server keeps the last picture

        // the camera writes its shot into the app's file
        shot = choose(a, R.id.tv_add_photo);
        // The app's camera intent carries an output URI; the red picture is written to that path
        // before RESULT_OK arrives with no data, as a real camera does.
        picture(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        MeditationsTest.waitFor(() -> shows(avatar, Color.RED));
        pump(2000);

        // shown again from the server's profile (the local account keeps no address after an upload)
        View reopened = AccountJobsTest.toAccount().findViewById(R.id.fragment_container);
        ImageView again = reopened.findViewById(R.id.iv_avatar);
        MeditationsTest.waitFor(() -> shows(again, Color.RED));
        assertEquals(View.GONE, reopened.findViewById(R.id.iv_empty_holder).getVisibility());
    }

    static File picture(File file, int color) throws Exception {
        // ARGB_8888 at 64 by 64 is large enough for the centre-pixel check in shows.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Whether the view shows a picture of about that colour (the camera's shot is a JPEG). */
    static boolean shows(ImageView view, int color) {
        // No drawable, or one that is not a BitmapDrawable, counts as not showing yet, so waitFor
        // keeps polling.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int shown = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Green is ignored; only red and blue are compared. A JPEG pixel of red 250 and blue 5
        // against RED gives 5 + 5 = 10 < 40, a match, while BLUE against RED gives 255 + 255 =
        // 510.
        return Math.abs(Color.red(shown) - Color.red(color)) + Math.abs(Color.blue(shown) - Color.blue(color)) < 40;
    }

    static final ComponentName CAMERA = new ComponentName("com.example.camera", "com.example.camera.Shoot");

    /** Taps the avatar, then a choice of its dialog; returns the picker or camera started for a result. */
    static Intent choose(FragmentActivity a, int choice) {
        Fragment account = top(a);
        account.getView().findViewById(R.id.iv_avatar).performClick();
        idle(500);
        // The dialog is found by tag in the account fragment's child manager; a different tag
        // gives null and the next line throws.
        DialogFragment dialog = (DialogFragment) account.getChildFragmentManager().findFragmentByTag("DialogChoiceImage");
        dialog.getView().findViewById(choice).performClick();
        idle(500);
        // Each call takes the next queued result-start, so every choose call consumes exactly one
        // intent.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aPlayedItemIsDownloadedListedUnderItsTabAndRemovedAfterItsUndoBar() throws Exception {
        Fragment player = MeditationsTest.start(MeditationsTest.openSingle());
        MeditationsTest.waitFor(() -> played != null);
        View icon = player.getView().findViewById(R.id.iv_download);
        // The icon stays hidden while nothing has been cached.
        assertEquals(View.GONE, icon.getVisibility());
        // Robolectric's player reads nothing: read its address to the end as a real player does
        try (InputStream in = new URL(played).openStream()) {
            in.readAllBytes();
        }
        MeditationsTest.waitFor(() -> icon.getVisibility() == View.VISIBLE);

        FragmentActivity a = AccountJobsTest.toAccount();
        View root = downloads(a);
        TabLayout tabs = root.findViewById(R.id.tab_layout);
        // Only the Singles tab exists, because the only download is a single.
        assertEquals(1, tabs.getTabCount());
        assertEquals("Singles", tabs.getTabAt(0).getText().toString());
        ViewPager pager = root.findViewById(R.id.vp_content);
        assertEquals(List.of("Morning calm"), MeditationsTest.titles(pager));
        // The pager's first page holds the list, and position 0 is its only row.
        swipeOpen(((ViewGroup) pager.getChildAt(0)).getChildAt(0), 0);
        pump(4000); // the undo bar closes by itself
        // Once the undo bar closes, the scene no longer holds the pager, both on this screen and
        // on a reopened one.
        assertNull(root.findViewById(R.id.vp_content));
        assertNull(downloads(AccountJobsTest.toAccount()).findViewById(R.id.vp_content));
    }

    /** The Account screen's Downloads row; returns the scene root once loaded. */
    static View downloads(FragmentActivity a) throws Exception {
        top(a).getView().findViewById(R.id.ll_container_downloads).performClick();
        View root = await(a, DownloadsFragment.class).getView().findViewById(R.id.scene_root);
        // Gives the list time to load before the caller reads it.
        pump(2000);
        return root;
    }

    @Test
    public void aFavouriteFromThePlayerIsListedPlaysAndIsRemovedAfterItsUndoBar() throws Exception {
        Fragment player = MeditationsTest.start(MeditationsTest.openSingle());
        // Marks the single as a favourite from the player before Account is opened.
        player.getView().findViewById(R.id.iv_favorite).performClick();
        pump(2000);
        FragmentActivity a = AccountJobsTest.toAccount();
        View list = favourites(a).findViewById(R.id.scroll);
        assertEquals(List.of("Morning calm"), MeditationsTest.titles(list));
        MeditationsTest.clickTitled(list, "Morning calm");
        // Tapping the listed favourite opens the player again.
        assertEquals(PlayerSoundFragment.class, top(a).getClass());

        a = AccountJobsTest.toAccount();
        list = favourites(a).findViewById(R.id.scroll);
        swipeOpen(list, 0);
        pump(4000); // the undo bar closes by itself
        // The same list, laid out again, has no rows once the undo bar has closed.
        assertEquals(List.of(), MeditationsTest.titles(list));
        View screen = favourites(AccountJobsTest.toAccount());
        // A reopened Favourites screen shows its empty holder instead of a list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.container_empty_holder).getVisibility());
    }

    /** The Account screen's Favourites row; returns the screen once loaded. */
    static View favourites(FragmentActivity a) throws Exception {
        top(a).getView().findViewById(R.id.ll_container_favorites).performClick();
        View screen = await(a, FavoritesFragment.class).getView();
        pump(2000);
        return screen;
    }

    /** Swipes the row open, as the user's drag does. */
    static void swipeOpen(View list, int position) {
        // Called only to measure and lay out the list; without it the RecyclerView has no bound
        // holder and the next line throws.
        MeditationsTest.titles(list);
        View row = ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
        ((SwipeLayout) row.findViewById(R.id.sl_swipe_container)).open(false);
        idle(500);
    }
}
