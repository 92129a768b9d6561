/*
 * Lists the two point cloud modes, SERVER and VISUALIZATION.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

public enum PointCloudMode {
  SERVER, VISUALIZATION
}
