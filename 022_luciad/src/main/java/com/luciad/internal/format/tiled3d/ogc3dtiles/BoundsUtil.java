/*
 * Finds a reference point for a list of meshes by taking vertex 0 of the first mesh and mapping it
 * through the given transformation. It returns null when the list is empty, when the first mesh
 * has no vertices, or when the transformation fails.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.format.object3d.Mesh;
import com.luciad.shape.Point3D;
import com.luciad.shape.shape3d.Coordinate3D;
import com.luciad.shape.shape3d.Mutable3D;
import com.luciad.transformation.Transformation;
import com.luciad.util.TransformationException;

import java.util.List;

/**
 * Computes a reference point for loaded meshes: the first vertex of the first mesh, transformed.
 */
public final class BoundsUtil {

  private BoundsUtil() {
  }

  public static <T extends Mesh> Point3D computeBounds(List<T> aResult, Transformation aTransformation) {
    Coordinate3D tileOffset = new Coordinate3D();
    if (!aResult.isEmpty() && aResult.get(0).getVertexCount() > 0) {
      try {
        // getVertex writes into the coordinate passed to it. The transform then reads and writes
        // that same object, so no second point is allocated.
        aResult.get(0).getVertex(0, (Mutable3D) tileOffset);
        aTransformation.transform(tileOffset, tileOffset);
        return tileOffset;
      } catch (TransformationException aE) {
        return null;
      }
    }
    return null;
  }
}
