package co.lorretia.mind;

import java.net.URI;

import local_server.LocalServer;

/**
 * The local server for the tests, started once on the port that surefire's lorretia.server names,
 * the address that the app's base URLs point at.
 */
public final class TestServer {
    private static LocalServer server;

    private TestServer() {}

    public static synchronized LocalServer get() {
        if (server == null) {
            server = LocalServer.start(URI.create(System.getProperty("lorretia.server")).getPort());
        }
        return server;
    }
}
