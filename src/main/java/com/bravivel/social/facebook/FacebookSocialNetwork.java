/*
 * Fixes SocialNetwork to the FACEBOOK tag and adds no behaviour of its own.
 */
package com.bravivel.social.facebook;

import com.bravivel.social.core.SocialNetwork;
import com.bravivel.social.core.beans.NetworkTag;

public class FacebookSocialNetwork extends SocialNetwork {

    public FacebookSocialNetwork() {
        super(NetworkTag.FACEBOOK);
    }
}
