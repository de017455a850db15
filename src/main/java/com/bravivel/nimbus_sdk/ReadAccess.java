/*
 * Exposes a single float sound level to callers that only need to read it.
 */
package com.bravivel.nimbus_sdk;

public interface ReadAccess {

    float getSoundLevel();
}
