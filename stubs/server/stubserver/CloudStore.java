package stubserver;

import java.io.File;
import java.util.Properties;

/** Skeleton (being written). */
public final class CloudStore {
    public CloudStore(File dataDir, Properties settings) {
    }

    public synchronized boolean addAccount(String account, String password) {
        return false;
    }

    public synchronized boolean checkPassword(String account, String password) {
        return false;
    }

    public synchronized String[] issueToken(String account) {
        return null;
    }
}
