/*
 * Lists the app languages. Picking one saves it through LanguageUtils, releases the application
 * interactor, and restarts the hosting activity with the isLanguageChanged extra so the screen is
 * rebuilt in the new language.
 */
package co.lorretia.mind.fragments.profile;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterAppLanguages;
import co.lorretia.mind.core.Application;
import co.lorretia.mind.fragments.NimbusFragment;

import ru.ralmezo.resources.utils.LanguageUtils;

public class AppLanguageFragment extends NimbusFragment {

    private View ivBackPress;
    private RecyclerView rvList;

    private AdapterAppLanguages adapter;

    @Override
    protected void initUI(View view) {
        ivBackPress = view.findViewById(R.id.iv_back);
        rvList = view.findViewById(R.id.rv_list);

        iniList();
    }

    @Override
    protected void setListeners() {
        // Goes back through the Activity's onBackPressed directly, not through initBackPressed.
        ivBackPress.setOnClickListener(v -> getActivity().onBackPressed());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_app_language;
    }

    private void iniList() {
        adapter = new AdapterAppLanguages(language -> {
            LanguageUtils.changeLanguage(getActivity().getApplication(), language);
            // The interactor is released before the restart, so the new activity instance does not
            // reuse the one created under the old language.
            Application.releaseInteractor();

            Intent intent = new Intent(getActivity(), getActivity().getClass());
            intent.putExtra("isLanguageChanged", true);
            // The current activity is finished, then a fresh instance of the same class is started
            // with custom enter and exit animations.
            getActivity().finish();
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_exit);
        });
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);
    }
}
