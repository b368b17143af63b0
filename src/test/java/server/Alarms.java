package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Test code alone: older, handled alarms of a device put in the server's memory, so that the alarm list runs to a
 * second page; reset() takes them out again.
 */
public final class Alarms {
    private static final List<JSONObject> raised = new ArrayList<JSONObject>();

    private Alarms() {
    }

    /** Alarms "旧报警01" (the oldest) up to "旧报警" + count (at most 31), of the first channel of the device with this name. */
    public static void raise(String deviceName, int count) throws Exception {
        synchronized (StubServer.LOCK) {
            JSONObject d = StubServer.find("devices", "name", deviceName);
            for (int i = 1; i <= count; i++) {
                JSONObject a = new JSONObject().put("id", StubServer.nextId("alarms", "id")).put("deviceId", d.getInt("id"))
                        .put("channelId", d.getJSONArray("channels").getJSONObject(0).getInt("id"))
                        .put("content", String.format("旧报警%02d", i)).put("status", true)
                        .put("dateline", String.format("2015-01-%02d 08:00:00", i));
                StubServer.add("alarms", a);
                raised.add(a);
            }
        }
    }

    public static void reset() throws Exception {
        synchronized (StubServer.LOCK) {
            for (JSONObject a : raised) StubServer.remove("alarms", a);
            raised.clear();
        }
    }
}
