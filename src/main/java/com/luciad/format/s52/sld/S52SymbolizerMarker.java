package com.luciad.format.s52.sld;

/**
 * Empty marker interface.
 */
interface S52SymbolizerMarker {
}
