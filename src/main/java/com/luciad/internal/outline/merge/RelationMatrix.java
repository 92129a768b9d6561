package com.luciad.internal.outline.merge;

/**
 * Holds interior, boundary and exterior flags for two geometries, index 0 and index 1.
 */
class RelationMatrix {

  /**
 * Flags for interior, boundary and exterior, two entries each.
 */
boolean[] interior = new boolean[] {false, false};
boolean[] boundary = new boolean[] {false, false};
boolean[] exterior = new boolean[] {false, false};

@Override
public String toString() {
    // Prints three symbols per geometry, separated by a dot; for example "IEE.EIE".
    return symbol(interior[0]) + symbol(boundary[0]) + symbol(exterior[0]) + "." +
        symbol(interior[1]) + symbol(boundary[1]) + symbol(exterior[1]);
}

static private String symbol(boolean present) {
    return present ? "I" : "E";
}
}
