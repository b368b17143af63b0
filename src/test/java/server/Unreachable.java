package server;

import org.kymjs.kjframe.http.HttpConfig;

/**
 * Test code alone: the stub server answers nothing while the tests run a step, as on a lost network, so that the
 * app's requests of that step time out and fail; the requests it holds are answered once the step is done.
 */
public final class Unreachable {
    private Unreachable() {
    }

    /** Runs the step (which makes the app ask, and waits for its failure) with the app's timeout cut to 300 ms. */
    public static void during(Runnable step) {
        int timeout = HttpConfig.TIMEOUT;
        HttpConfig.TIMEOUT = 300;
        try {
            synchronized (StubServer.LOCK) {
                step.run();
            }
        } finally {
            HttpConfig.TIMEOUT = timeout;
        }
    }
}
