/*
 * Value copy of a platform mode, filled by DisplayModeManager; equality needs id, size and refresh
 * rate all to match, and hashCode mixes the same four fields.
 */
package displaymode;

/**
 * One display mode (Display.Mode without the platform class): its id, physical size and refresh
 * rate.
 */
public final class DisplayMode {
    public final int modeId;
    public final int width;
    public final int height;
    public final float refreshRate;

    public DisplayMode(int modeId, int width, int height, float refreshRate) {
        this.modeId = modeId;
        this.width = width;
        this.height = height;
        this.refreshRate = refreshRate;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DisplayMode)) return false;
        DisplayMode mode = (DisplayMode) other;
        // Float.compare rather than == treats NaN as equal to itself and 0.0 and -0.0 as
        // different, matching floatToIntBits in hashCode.
        return modeId == mode.modeId && width == mode.width && height == mode.height
                && Float.compare(refreshRate, mode.refreshRate) == 0;
    }

    @Override
    public int hashCode() {
        return ((modeId * 31 + width) * 31 + height) * 31 + Float.floatToIntBits(refreshRate);
    }

    @Override
    public String toString() {
        return "DisplayMode{id=" + modeId + ", " + width + "x" + height + ", " + refreshRate + "Hz}";
    }
}
