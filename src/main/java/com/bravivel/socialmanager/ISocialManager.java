package com.bravivel.socialmanager;

import com.bravivel.social.core.SocialNetwork;
import com.bravivel.social.core.beans.NetworkTag;

public interface ISocialManager {
    /** The network added for this tag, or null. */
    SocialNetwork getSocialNetwork(NetworkTag tag);
}
