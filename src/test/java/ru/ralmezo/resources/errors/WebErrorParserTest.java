/*
 * Checks that WebErrorParser turns raw network exceptions into WebError values and that their
 * message resources resolve to the expected English texts.
 */
package ru.ralmezo.resources.errors;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebErrorParserTest {

    private String text(WebError error) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getString(error.getMessageTextResID());
    }

    @Test
    public void networkFailuresGetTheirOwnMessages() {
        // The expected texts are literals, so this test assumes the default English resources are
        // loaded.
        assertEquals("No internet connection", text(WebErrorParser.getErrorFromThrowable(new UnknownHostException("x"))));
        // A timeout gets the general retry message rather than the no-internet one.
        assertEquals("Something went wrong. Please try again",
                text(WebErrorParser.getErrorFromThrowable(new SocketTimeoutException())));
    }
}
