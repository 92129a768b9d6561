/*
 * Marker type for standalone geometries; it adds nothing to Geometry2.
 */
package com.luciad.internal.format.s101.view.geometry;

public interface Geometry extends Geometry2 {

}
