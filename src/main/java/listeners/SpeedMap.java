package listeners;

import java.util.HashMap;

/**
 * Speed menu item id to playback speed.
 */
public final class SpeedMap extends HashMap<Integer, Float> {
}
