/*
 * Lists the app themes and shows a premium button to users without a subscription. Tapping a theme
 * only sends SetActiveAppThemeAction. The theme is applied when the ActiveAppThemeModel reply
 * arrives, when its id is mapped to a ThemeUtils.Theme and passed to changeToTheme. After that the
 * list is redrawn so it shows the new active theme.
 */
package co.lorretia.mind.fragments.profile;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterAppThemes;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.utils.ThemeUtils;

import com.bravivel.datacontroller.actions.settings.SetActiveAppThemeAction;
import com.bravivel.datacontroller.models._interfaces.ActiveAppThemeModelID;
import com.bravivel.datacontroller.models.settings.ActiveAppThemeModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.utils.PController;

public class AppThemeFragment extends NimbusFragment
        implements ActiveAppThemeModelID {

    private View ivBackPress;
    private View btnPremium;
    private RecyclerView rvList;
    private AdapterAppThemes adapter;

    @Override
    protected void initUI(View view) {
        rvList = view.findViewById(R.id.rv_list);
        ivBackPress = view.findViewById(R.id.iv_back);
        btnPremium = view.findViewById(R.id.btn_premium);

        iniList();
        checkPremium();
    }

    @Override
    protected void setListeners() {
        ivBackPress.setOnClickListener(v -> getActivity().onBackPressed());
        // Opens the payment screen with the MEDITATION type and a null second bundle argument.
        btnPremium.setOnClickListener(v -> changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, PaymentFragment.getBundle(PaymentFragment.Type.MEDITATION, null))));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_app_theme;
    }

    @Override
    public void onUpdateData(Model model) {
        if (model instanceof ActiveAppThemeModel) {
            String id = ((ActiveAppThemeModel) model).getId();
            ThemeUtils.Theme theme = ThemeUtils.Theme.getThemeByID(id);
            // The theme is applied from the id in the reply, not from the tapped item, so only
            // what the data layer stored takes effect.
            ThemeUtils.changeToTheme(getActivity(), theme);
            // Redraws every row, because both the old and new active rows change.
            adapter.notifyDataSetChanged();
        }
    }

    private void iniList() {
        adapter = new AdapterAppThemes(theme -> sendAction(new SetActiveAppThemeAction(getObserverTag(), theme.getID())));
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);
    }

    /**
     * Checked once in initUI, so the button keeps its visibility until the view is built again.
     */
    private void checkPremium() {
        if (PController.hasSubscribe())
            btnPremium.setVisibility(View.GONE);
    }
}
