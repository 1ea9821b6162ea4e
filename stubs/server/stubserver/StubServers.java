/*
 * Stand-in, not part of the app: starts the stand-in chat server and the stand-in web site together
 * on 127.0.0.1 (for LaunchApp and the tests), and stops them at the end of the run.
 */
package stubserver;

public final class StubServers {

    private static boolean running;
    private static boolean hooked;

    private StubServers() {
    }

    public static synchronized void start() {
        if (running) {
            return;
        }
        try {
            WebServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        try {
            ChatServer.start();
        } catch (Exception e) {
            WebServer.stop();
            throw new IllegalStateException(e);
        }
        running = true;
        warmUp();
        if (!hooked) {
            Runtime.getRuntime().addShutdownHook(new Thread(StubServers::stop));
            hooked = true;
        }
    }

    /** The first TLS handshake of a run can be reset while the engines initialise: take it here. */
    private static void warmUp() {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://www.buyersite.example/").openConnection();
            c.getResponseCode();
            c.disconnect();
        } catch (java.io.IOException ignored) {
            // only the handshake mattered
        }
    }

    public static synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        ChatServer.stop();
        WebServer.stop();
    }
}
