package server;

import org.json.JSONObject;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Test code alone: the stub server's devices are all unpaid, so the tests of the detail tabs behind the app's expiry
 * check set the device they open to paid here, in the server's in-memory data; reset() makes them unpaid again.
 */
public final class Paid {
    private static final Map<JSONObject, String> unpaid = new IdentityHashMap<JSONObject, String>();

    private Paid() {
    }

    /** Pays the service of the device with this name up to the end of 2030. */
    public static void device(String name) throws Exception {
        synchronized (StubServer.LOCK) {
            JSONObject d = StubServer.find("devices", "name", name);
            if (!unpaid.containsKey(d)) unpaid.put(d, d.getString("expiry"));
            d.put("expiry", "2030-12-31 23:59:59");
        }
    }

    public static void reset() throws Exception {
        synchronized (StubServer.LOCK) {
            for (Map.Entry<JSONObject, String> e : unpaid.entrySet()) e.getKey().put("expiry", e.getValue());
            unpaid.clear();
        }
    }
}
