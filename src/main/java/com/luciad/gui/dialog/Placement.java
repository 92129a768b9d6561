/*
 * Fixed set of placement constants, each a distinct instance created here, so placements are
 * compared by identity with ==. The private constructor keeps the set closed, and parse maps a
 * name to its constant.
 */
package com.luciad.gui.dialog;

/**
 * A strictly-typed enumeration of placements.
 */
class Placement {

    public static final Placement NORTH = new Placement();
    public static final Placement SOUTH = new Placement();
    public static final Placement EAST = new Placement();
    public static final Placement WEST = new Placement();
    public static final Placement CENTER = new Placement();

    public static final Placement TOP = new Placement();
    public static final Placement LEFT = new Placement();
    public static final Placement RIGHT = new Placement();
    public static final Placement BOTTOM = new Placement();

    /**
     * Orientation values, parsed by the same method as the positions above.
     */
    public static final Placement HORIZONTAL = new Placement();
    public static final Placement VERTICAL = new Placement();

    /**
     * Each name matches only in all-upper or all-lower case: "north" gives NORTH, but "North" and
     * any unknown name return null. A null argument throws NullPointerException on the first
     * equals call.
     */
    public static Placement parse(String aString) {
        Placement placement = null;
        if (aString.equals("NORTH") || aString.equals("north")) {
            placement = NORTH;
        } else if (aString.equals("SOUTH") || aString.equals("south")) {
            placement = SOUTH;
        } else if (aString.equals("EAST") || aString.equals("east")) {
            placement = EAST;
        } else if (aString.equals("WEST") || aString.equals("west")) {
            placement = WEST;
        } else if (aString.equals("CENTER") || aString.equals("center")) {
            placement = CENTER;
        } else if (aString.equals("TOP") || aString.equals("top")) {
            placement = TOP;
        } else if (aString.equals("LEFT") || aString.equals("left")) {
            placement = LEFT;
        } else if (aString.equals("RIGHT") || aString.equals("right")) {
            placement = RIGHT;
        } else if (aString.equals("BOTTOM") || aString.equals("bottom")) {
            placement = BOTTOM;
        } else if (aString.equals("VERTICAL") || aString.equals("vertical")) {
            placement = VERTICAL;
        } else if (aString.equals("HORIZONTAL") || aString.equals("horizontal")) {
            placement = HORIZONTAL;
        }
        return placement;
    }

    /**
     * Ensure no instances are constructed elsewhere.
     */
    private Placement() {
    }
}
