package com.luciad.fusion.tilestore.model.shapes;

/**
 * Empty marker interface.
 */
interface ModelMarker {
}
