/*
 * The constructor takes a storage type, a context and a session id and keeps none of them; REALM
 * is the only type.
 */
package data.local.model;

import android.content.Context;

/**
 * Session of one storage type for a context and session id. BaseActivity builds one on each
 * create and keeps no reference, so it holds no state.
 */
public class SessionManager {

    public enum SessionType {
        REALM
    }

    public SessionManager(SessionType type, Context context, String sessionId) {
    }
}
