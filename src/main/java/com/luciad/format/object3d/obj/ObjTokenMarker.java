package com.luciad.format.object3d.obj;

/**
 * Marker interface.
 */
interface ObjTokenMarker {
}
