package com.luciad.internal.format.tiled3d.pointcloud;

/**
 * What a point cloud store is opened for: visualization in a view, or serving its tiles.
 */
public enum LoadMode {
  VISUALIZATION,
  SERVER
}
