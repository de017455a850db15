/*
 * Shows the sound themes with a volume for each, and keeps the audio controller switched on while
 * the screen is registered as an observer. On registration it records whether audio was on,
 * switches it on if needed, builds the list and asks for user settings. The settings reply fills
 * the adapter with the current configuration and every available theme. A volume change from the
 * list goes to the controller at once and is then saved through an action, and a premium item
 * opens the payment screen. On unregistration audio is switched back off only if it was off at
 * registration.
 */
package co.lorretia.mind.fragments.profile;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterSoundTheme;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;

import com.bravivel.datacontroller.actions.settings.GetUserSettingsAction;
import com.bravivel.datacontroller.actions.settings.SetSoundThemeSettingsAction;
import com.bravivel.datacontroller.models._interfaces.UserSettingsModelID;
import com.bravivel.datacontroller.models.settings.UserSettingsModel;
import com.bravivel.nimbus_sdk.AudioThemeController;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.beans.interfaces.ISoundTheme;

public class SoundThemesFragment extends NimbusFragment implements UserSettingsModelID {


    private View ivBack;

    private RecyclerView rvList;
    private AdapterSoundTheme adapter;
    /**
     * Enabled state of the audio controller as found at registration, read back on unregistration
     * to restore it.
     */
    boolean wasAudioEnabled;

    @Override
    protected void initUI(View view) {
        rvList = view.findViewById(R.id.rv_list);
        ivBack = view.findViewById(R.id.iv_back);
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // The controller is fetched again at each use, and every use checks it for null, so a
        // missing controller skips the audio handling.
        if (AudioThemeController.getInstance(true) != null) {
            wasAudioEnabled = AudioThemeController.getInstance(true).isEnabled();
            if (!wasAudioEnabled)
                AudioThemeController.getInstance(true).setEnabled(true);
        }
        // The adapter must exist before the settings reply reaches onUpdateData, which uses it
        // without a null check.
        iniList();
        sendAction(new GetUserSettingsAction(getObserverTag()));
    }

    @Override
    protected void onFragmentUnregisteredAsObserver() {
        if (AudioThemeController.getInstance(true) != null) {
            // Only undoes the switch-on made at registration, so audio the user already had on
            // stays on.
            if (!wasAudioEnabled)
                AudioThemeController.getInstance(true).setEnabled(false);
        }
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> initBackPressed());
    }


    // ############################################ MODELS ############################################

    @Override
    public void onUpdateData(Model data) {
        if (data instanceof UserSettingsModel) {
            UserSettingsModel model = (UserSettingsModel) data;
            // Both the saved per-theme configuration and the full theme list come from the same
            // sound theme settings object.
            adapter.setSettings(model.getSettings().getSoundsThemeSettings().getConfiguration(), model.getSettings().getSoundsThemeSettings().getAllSoundThemes());
        }
    }

    // ############################################## UI ##############################################

    private void iniList() {
        adapter = new AdapterSoundTheme(new AdapterSoundTheme.SoundThemeAdapterListener() {


            @Override
            public void onChangeSoundThemeBySwyping(String themeName, int newVolume) {
            }

            @Override
            public void onChangeSoundThemeSettings(String themeName, int newVolume) {
                AudioThemeController audioThemeController = AudioThemeController.getInstance(true);
                if (audioThemeController != null) {
                    // The volume is applied to the playing audio first and then saved; when the
                    // controller is null, neither step runs.
                    audioThemeController.setThemeVolume(themeName, newVolume);

                    sendAction(new SetSoundThemeSettingsAction(getObserverTag(), themeName, newVolume));
                }
            }

            @Override
            public void onStartRendering() {

            }

            @Override
            public void onPremiumSoundClick(ISoundTheme item) {
                // Opens the payment screen for a sound purchase, passing the tapped theme's name
                // and the "sounds" label.
                changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, PaymentFragment.getBundle(PaymentFragment.Type.SOUND, item.getName(), "sounds")));
            }
        });
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sound_themes;
    }

}
