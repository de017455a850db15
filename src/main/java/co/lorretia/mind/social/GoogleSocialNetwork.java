/*
 * A SocialNetwork that does nothing beyond handing the GOOGLE tag to its base constructor.
 */
package co.lorretia.mind.social;

import com.bravivel.social.core.SocialNetwork;
import com.bravivel.social.core.beans.NetworkTag;

public class GoogleSocialNetwork extends SocialNetwork {

    public GoogleSocialNetwork() {
        super(NetworkTag.GOOGLE);
    }
}
