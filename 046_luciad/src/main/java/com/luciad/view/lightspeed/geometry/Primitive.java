/*
 * Abstract source of vertex indices: a geometry type plus a counted sequence of indices read by
 * position.
 */
package com.luciad.view.lightspeed.geometry;

import com.luciad.format.object3d.GeometryType;

/**
 * Describes an index-source.
 *
 */
public abstract class Primitive {
  public abstract GeometryType getGeometryType();
  public abstract int getIndexCount();
  public abstract int getIndex(int idx);
}
