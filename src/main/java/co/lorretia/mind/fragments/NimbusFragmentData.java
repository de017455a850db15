/*
 * Describes which fragment to open and with what arguments. The arguments come either from a ready
 * Bundle given to the constructor, or from string pairs added with the chaining addBundleVal. The
 * optional view transition is set through withTransition.
 */
package co.lorretia.mind.fragments;

import android.os.Bundle;

import com.fifed.architecture.app.constants.FragmentData;
import com.fifed.architecture.app.fragments.transiotions.FragmentViewTransitionsRequest;

import java.util.HashMap;
import java.util.Map;

public class NimbusFragmentData extends FragmentData {

    private Bundle bundle;
    private FragmentID frID;
    /**
     * Repeating a key replaces its earlier value.
     */
    private Map<String, String> bundleData = new HashMap<>();

    public NimbusFragmentData(FragmentID frID){
        this.frID = frID;
    }

    public NimbusFragmentData(FragmentID frID, Bundle bundle){
        this.frID = frID;
        this.bundle = bundle;
    }

    public NimbusFragmentData addBundleVal(String key, String data){
        bundleData.put(key, data);

        return this;
    }

    public NimbusFragmentData withTransition(FragmentViewTransitionsRequest transitionsRequest){
        setViewTransitionsRequest(transitionsRequest);

        return this;
    }

    /**
     * A Bundle given to the constructor wins, and any strings added with addBundleVal are then
     * ignored. With neither, it returns null. Otherwise every call builds a new Bundle holding the
     * string pairs.
     */
    @Override
    public Bundle getBundle() {
        if(bundle != null)
            return bundle;

        if(bundleData.size() == 0)
            return null;

        Bundle bundle = new Bundle();
        for(String key : bundleData.keySet()){
            bundle.putString(key, bundleData.get(key));
        }

        return bundle;
    }

    @Override
    public Enum getFragmentID() {
        return frID;
    }

}
