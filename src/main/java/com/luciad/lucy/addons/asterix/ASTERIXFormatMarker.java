package com.luciad.lucy.addons.asterix;

/**
 * Marker interface.
 */
interface ASTERIXFormatMarker {
}
