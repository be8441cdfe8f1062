package state;

import watch.kino.model.MediaItem;

/**
 * Mutable holder of the item an InfoActivity shows: {@code value} is the MediaItem, {@code ready}
 * tells whether its backdrop is already on screen.
 */
public final class Ref {
    public final int kind;
    public Object value;
    public boolean ready;

    public Ref(int kind) {
        this.kind = kind;
    }

    /** Starts over with a fresh item of the given id. */
    public void setItemId(int id) {
        // A new object, so no field of the previous item carries over.
        MediaItem item = new MediaItem();
        item.setId(id);
        this.value = item;
    }
}
