/*
 * Contract for one tile of points: its cell, the points added to it, the octants recorded with it,
 * whether it already has bounds, and its encoded bytes.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;

import java.util.EnumSet;

public interface PointTile {

  String COLOR = "Color";

  boolean addPoint(ILinPointCloud.Point point);

  TileIndex getCoordinate();

  boolean hasBounds();

  void addMode(Octant octant);

  EnumSet<Octant> getModes();

  ILinPointCloud getPoints();

  byte[] getBytes();
}
