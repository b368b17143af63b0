package server;

/** Test code alone: ends the content site's sessions, as the site does when they time out. */
public final class ContentSite {
    private ContentSite() {
    }

    public static void endSessions() {
        synchronized (StubServer.LOCK) {
            Site.sessions.clear();
        }
    }
}
