package cc.yarr.prontostub;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native state of one ProntoAgent: its base directory, the account it is signed
 * in as, its init state and the wrappers it has handed out (one per object and type, so listeners
 * set on them keep working).
 */
final class Session {
    static final String SESSION_FILE = "session";

    final long id;
    final File baseDir;
    Account account;
    int state = ProntoServer.STATE_SETUP;

    final Map<Class<?>, Map<Object, Object>> wrappers = new HashMap<>();

    Session(long id, File baseDir) {
        this.id = id;
        this.baseDir = baseDir;
    }

    File sessionFile() {
        return new File(baseDir, SESSION_FILE);
    }

    boolean signedIn() {
        return state == ProntoServer.STATE_OK && account != null;
    }
}
