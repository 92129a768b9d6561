package com.luciad.beaneditor;

/**
 * Marker interface.
 */
interface EditorMarker {

}
