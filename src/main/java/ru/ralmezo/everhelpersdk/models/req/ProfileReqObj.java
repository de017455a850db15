package ru.ralmezo.everhelpersdk.models.req;

/**

 * {
 "action": "user:info",
 "body": {
 "info": [
 "premium",
 "avatar"
 ]
 },
 "features": {
 "multiplePremiums": true
 }
 }
 */
public class ProfileReqObj {
    /**
     * The field names mirror the JSON keys in the sample above, so renaming a field changes the
     * request.
     */
    private String action = "user:info";
    private Body body = new Body();
    private Features features = new Features();

    class Body {
        /**
         * The profile is always requested with premium and avatar info.
         */
        String[] info = new String[]{"premium", "avatar"};
    }

    class Features {
        /**
         * The premium section comes back as an array, which ProfileInfoResObj.Body.premium
         * expects.
         */
        boolean multiplePremiums = true;

    }
}
