package com.luciad.format.jpeg2000;

/**
 * Base class for representing JP2 boxes.
 */
public class Box {

    private final BoxType type;
    /**
     * The array is stored and returned as given, not copied, so changes made by whoever holds it
     * show up in this box.
     */
    private final byte[] contents;

    /**
     * Creates a new {@code Box}.
     *
     * @param type     The type for this box.
     * @param contents The data for this box.
     */
    public Box(BoxType type, byte[] contents) {
        this.type = type;
        this.contents = contents;
    }

    /**
     * Returns the type of this box.
     *
     * @return the type of this box.
     */
    public BoxType getType() {
        return type;
    }

    /**
     * Returns the contents of this box.
     *
     * @return the contents of this box.
     */
    public byte[] getContents() {
        return contents;
    }

    @Override
    public String toString() {
        return "TLcdJPEG2000Box{" +
               "Type=" + type +
               ", Contents=" + new String(contents) +
               '}';
    }
}
