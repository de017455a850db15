/*
 * Serves as a base fragment with empty data and error callbacks. It offers a check for being
 * offline without a subscription, plus helpers to request storage permissions. Each helper asks
 * for exactly one permission under its own request code, 100 for read and 101 for write.
 * onRequestPermissionsResult maps those codes back to the overridable read and write hooks.
 */
package co.lorretia.mind.fragments;

import android.content.pm.PackageManager;

import co.lorretia.mind.core.Application;

import com.fifed.architecture.app.fragments.core.BaseFragment;
import com.fifed.architecture.datacontroller.interaction.core.ErrorData;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.utils.PController;
import ru.ralmezo.resources.utils.Utils;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public abstract class NimbusFragment extends BaseFragment {

    private final int READ_PERMISSION_REQ = 100;
    private final int WRITE_PERMISSION_REQ = 101;

    public NimbusFragment() {
    }

    /**
     * True only when there is no network and PController reports no subscription. Either one alone
     * keeps it false.
     */
    public boolean isOfflineDenied() {
        return !isNetworkAvailable() && !PController.hasSubscribe();
    }

    public boolean isNetworkAvailable() {
        return Utils.isNetworkAvailable(Application.getContext());
    }

    @Override
    public void onUpdateData(Model model) {

    }

    @Override
    public void onError(ErrorData errorData) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A hook runs only when exactly one result came back. An empty result array, such as from
        // an interrupted request, calls neither hook.
        if(requestCode == READ_PERMISSION_REQ && grantResults.length == 1)
            onRequestReadPermission(grantResults[0] == PackageManager.PERMISSION_GRANTED);

        if(requestCode == WRITE_PERMISSION_REQ && grantResults.length == 1)
            onRequestWritePermission(grantResults[0] == PackageManager.PERMISSION_GRANTED);

        // The base handler still receives every result after the hooks have run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onRequestReadPermission(boolean permit){}
    protected void onRequestWritePermission(boolean permit){}

    protected void requestWritePermissions(){
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQ);
    }

    protected void requestReadPermissions(){
        requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, READ_PERMISSION_REQ);
    }
}
