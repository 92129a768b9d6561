/*
 * Builds the area of a complex polygon on a geodesic topology. initTree runs only after the
 * topology and the per-ring helper are set, because building the tree reads both.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.GeodesicShapeTopology;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;

public class GeodesicArea extends RingTreeArea {

  private GeodesicShapeTopology topology;
  private SingleRingArea singleRing;

  public GeodesicArea(ILcdComplexPolygon polygon, GeodesicShapeTopology top) throws CloneNotSupportedException {
    super(polygon);
    this.topology = top;
    singleRing = new GeodesicBoundsShape(topology);
    initTree();
  }

  @Override
  protected RelateGeometry getTopology() {
    return topology;
  }

  @Override
  public SingleRingArea getRingArea(ILcdPolygon ring) {
    // One helper instance is reused: each call repoints it at the given ring, so a returned area
    // is valid only until the next call.
    singleRing.shape = ring;
    return singleRing;
  }

  @Override
  public String getTypeName() {
    return "geodesic";
  }
}
