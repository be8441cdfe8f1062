package listeners;

import java.util.HashMap;

/** Display names of the audio-track roles, keyed by the role code the API sends. */
public final class RoleNames extends HashMap<String, String> {
}
