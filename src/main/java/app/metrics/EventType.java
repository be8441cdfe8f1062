/*
 * Gives each session event kind a fixed integer code, exposed through getNumber and set
 * independently of declaration order.
 */
package app.metrics;

import app.enums.NumberedEnum;

public enum EventType implements NumberedEnum {
    EVENT_TYPE_UNKNOWN(0),
    SESSION_START(1);

    public final int number;

    EventType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }
}
