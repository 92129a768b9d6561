/*
 * Sorts decoded tile content into mesh, point cloud or other, by runtime type. MESH is checked
 * first, so an object matching both reports MESH.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.internal.view.lightspeed.mesh.data.MeshData;
import com.luciad.internal.view.lightspeed.pointcloud.data.PointCloud;

public enum ContentType {
  MESH,
  POINT_CLOUD,
  OTHER;

  public static ContentType detect(Object object) {
    if (isMesh(object)) {
      return MESH;
    }
    if (isPointCloud(object)) {
      return POINT_CLOUD;
    }
    return OTHER;
  }

  public static boolean isMesh(Object object) {
    return object instanceof MeshData;
  }

  public static boolean isPointCloud(Object object) {
    return object instanceof PointCloud;
  }
}
