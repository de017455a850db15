/*
 * A registry of social networks keyed by NetworkTag, filled through its Builder. create passes the
 * finished Launcher to the listener at once, on the calling thread.
 */
package com.bravivel.socialmanager;

import androidx.fragment.app.FragmentManager;

import com.bravivel.social.core.SocialNetwork;
import com.bravivel.social.core.beans.NetworkTag;

import java.util.EnumMap;
import java.util.Map;

/** Collects the social networks of a screen and hands them over as one manager. */
public class Launcher implements ISocialManager {

    private final Map<NetworkTag, SocialNetwork> networks = new EnumMap<>(NetworkTag.class);

    private Launcher() {
    }

    @Override
    public SocialNetwork getSocialNetwork(NetworkTag tag) {
        return networks.get(tag);
    }

    public static class Builder {
        private final Launcher launcher = new Launcher();

        /**
         * The fragment manager is not used; each call returns a builder holding a new, empty
         * launcher.
         */
        public static Builder ini(FragmentManager fragmentManager) {
            return new Builder();
        }

        public Builder addNetwork(SocialNetwork network) {
            // Adding a second network with the same tag replaces the first one.
            launcher.networks.put(network.getTag(), network);
            return this;
        }

        public void create(OnInitializeListener listener) {
            listener.onFinished(launcher);
        }
    }
}
