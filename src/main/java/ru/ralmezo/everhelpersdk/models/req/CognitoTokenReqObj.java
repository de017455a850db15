/*
 * Request body that names the user:getCognitoToken action and holds a nested Body whose guest flag
 * defaults to true.
 */
package ru.ralmezo.everhelpersdk.models.req;

public class CognitoTokenReqObj {

    private String action = "user:getCognitoToken";                  // - Для получения токена
    private Body body = new Body();

    public CognitoTokenReqObj(boolean guest) {
        body = new Body();
        body.guest = guest;
    }

    /**
     * Leaves body at its field initializer, so guest stays true.
     */
    public CognitoTokenReqObj(){
    }

    public class Body {
        boolean guest = true;
    }

}
