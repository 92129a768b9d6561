package com.luciad.datamodel.transformation;

/**
 * Marker interface.
 */
interface TransformationMarker {
}
