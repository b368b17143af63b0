package server;

import java.util.HashMap;
import java.util.Map;

/**
 * Test code alone: takes a table out of the stub server's in-memory data, so that the requests that read it fail
 * (HTTP 500) until end() puts it back.
 */
public final class Outage {
    private static final Map<String, Object> gone = new HashMap<String, Object>();

    private Outage() {
    }

    public static void start(String table) {
        synchronized (StubServer.LOCK) {
            gone.put(table, StubServer.db.remove(table));
        }
    }

    public static void end() throws Exception {
        synchronized (StubServer.LOCK) {
            for (Map.Entry<String, Object> e : gone.entrySet()) StubServer.db.put(e.getKey(), e.getValue());
            gone.clear();
        }
    }
}
