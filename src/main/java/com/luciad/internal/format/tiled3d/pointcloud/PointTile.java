package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.view.rendering.pointcloud.model.CloudPoint;
import com.luciad.internal.view.rendering.pointcloud.model.PointCloud;

import java.util.EnumSet;

public interface PointTile {

  /**
   * Property name used for point colour values.
   */
  String COLOR = "Color";

  boolean addPoint(CloudPoint point);

  TileIndex getCoordinate();

  boolean hasBounds();

  /**
   * Octants recorded here decide which child cells of the tile are visited.
   */
  void addMode(Octant octant);

  EnumSet<Octant> getModes();

  PointCloud getPoints();

  byte[] getBytes();
}
