package co.lorretia.mind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.bravivel.datacontroller.Interactor;
import com.bravivel.datacontroller.actions.profile.UpdateProfileInfoAction;

@RunWith(RobolectricTestRunner.class)
public class MeditationsTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Idles the main looper until the condition holds, at most 20 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Later start on the main tabs with the Meditations tab shown; returns its view. */
    static View meditationsTab() {
        StartTest.launch();
        Interactor.getInstance(RuntimeEnvironment.getApplication())
                .sendUserAction(new UpdateProfileInfoAction("MeditationsTest", "Ann", null));
        Fragment tabs = StartTest.launch();
        ViewPager pager = tabs.getView().findViewById(R.id.vp_content);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment meditations = tabs.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof co.lorretia.mind.fragments.content.MeditationsFragment)
                .findFirst().get();
        View v = meditations.getView();
        waitFor(() -> titles(v.findViewById(R.id.rv_list_singles)).size() == 3
                && ((RecyclerView) v.findViewById(R.id.rv_list_series)).getAdapter().getItemCount() == 2);
        return v;
    }

    static List<String> titles(View root) {
        List<String> out = new ArrayList<>();
        root.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 4000, 4000);
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getId() == R.id.tv_title) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theMeditationsTabListsSinglesAndSeries() {
        View v = meditationsTab();
        assertEquals(List.of("Morning calm", "Deep sleep", "Focus"), titles(v.findViewById(R.id.rv_list_singles)));
        List<String> series = titles(v.findViewById(R.id.rv_list_series));
        assertTrue(series.toString(), series.contains("Basics") && series.contains("Less stress"));
    }
}
