/*
 * Builds a fixed triangle mesh for an axis-aligned box described by a TLcdXYZBounds. The
 * constructor gives the BimGeometry base suppliers for its reference frame: the box's minimum
 * corner, direction +X and normal +Z. buildMesh turns the bounds into min and max corners and
 * emits six faces. Each face has four vertices carrying that face's outward normal, plus two
 * triangles that index into them, and the triangle list is attached at the end.
 */
package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Point3i;
import org.hiranabe.vecmath.Vector3d;

/**
 * mesh representation of cube
 */
public class Cube extends BimGeometry {

  /**
   * Location is the minimum corner; width, height and depth extend it along X, Y and Z. Only
   * buildMesh reads it.
   */
  private final TLcdXYZBounds bounds;

  Cube(int aId, BimMaterial aMaterial, TLcdXYZBounds aAoi, TLcdXYZPoint aAnchorPoint, TLcdXYZBounds aBounds) {
    // The suppliers are lambdas, so the reference point is read from aBounds only when the base
    // class asks for it.
    super(aId, aMaterial, aAoi, aAnchorPoint,
        () -> new Point3d(aBounds.getLocation().getX(), aBounds.getLocation().getY(), aBounds.getLocation().getZ()),
        () -> new Point3d(1, 0, 0),
        () -> new Vector3d(0, 0, 1)
    );
    bounds = aBounds;
  }

  /**
   * Returns a new builder for building cubes.
   *
   * @return new builder object.
   */
  public static CubeBuilder builder() {
    return new CubeBuilder();
  }

  /**
   * buildMesh ignores aLOD and aBoundaryTolerance, so every level of detail gives the same 24
   * vertices and 12 triangles.
   */
  @Override
  public boolean isLodDependent() {
    return false;
  }

  @Override
  public ContourResult buildMesh(int aLOD, BimMaterial aMaterial, double aBoundaryTolerance) throws ContourException {
    // For example, location (1,2,3) with width 2, height 4 and depth 6 gives min (1,2,3) and max
    // (3,6,9).
    double minX = bounds.getLocation().getX();
    double minY = bounds.getLocation().getY();
    double minZ = bounds.getLocation().getZ();
    double maxX = (bounds.getLocation().getX() + bounds.getWidth());
    double maxY = (bounds.getLocation().getY() + bounds.getHeight());
    double maxZ = (bounds.getLocation().getZ() + bounds.getDepth());

    ContourResult contourResult = new ContourResult();
    TriangleIndexList triangle = new TriangleIndexList();

    // Corners are repeated for each face so that every vertex carries exactly one face normal,
    // which keeps the shading flat. Indices are the order of the addVertex calls, so reordering
    // these calls breaks the triangles. For this face, triangle (0,1,3) has edges (w,0,0) and
    // (0,0,d), whose cross product (0,-wd,0) matches the normal.
    contourResult.addVertex(minX, minY, minZ, 0, -1, 0, resolveMaterial(aMaterial)); // 0
    contourResult.addVertex(maxX, minY, minZ, 0, -1, 0, resolveMaterial(aMaterial)); // 1
    contourResult.addVertex(maxX, minY, maxZ, 0, -1, 0, resolveMaterial(aMaterial)); // 2
    contourResult.addVertex(minX, minY, maxZ, 0, -1, 0, resolveMaterial(aMaterial)); // 3
    triangle.addTriangle(new Point3i(0, 1, 3));
    triangle.addTriangle(new Point3i(3, 1, 2));

    contourResult.addVertex(maxX, minY, minZ, 1, 0, 0, resolveMaterial(aMaterial)); // 4
    contourResult.addVertex(maxX, maxY, minZ, 1, 0, 0, resolveMaterial(aMaterial)); // 5
    contourResult.addVertex(maxX, maxY, maxZ, 1, 0, 0, resolveMaterial(aMaterial)); // 6
    contourResult.addVertex(maxX, minY, maxZ, 1, 0, 0, resolveMaterial(aMaterial)); // 7
    triangle.addTriangle(new Point3i(4, 5, 7));
    triangle.addTriangle(new Point3i(7, 5, 6));

    contourResult.addVertex(maxX, maxY, minZ, 0, 1, 0, resolveMaterial(aMaterial)); // 8
    contourResult.addVertex(minX, maxY, minZ, 0, 1, 0, resolveMaterial(aMaterial)); // 9
    contourResult.addVertex(minX, maxY, maxZ, 0, 1, 0, resolveMaterial(aMaterial)); // 10
    contourResult.addVertex(maxX, maxY, maxZ, 0, 1, 0, resolveMaterial(aMaterial)); // 11
    triangle.addTriangle(new Point3i(8, 9, 11));
    triangle.addTriangle(new Point3i(11, 9, 10));

    contourResult.addVertex(minX, maxY, minZ, -1, 0, 0, resolveMaterial(aMaterial)); // 12
    contourResult.addVertex(minX, minY, minZ, -1, 0, 0, resolveMaterial(aMaterial)); // 13
    contourResult.addVertex(minX, minY, maxZ, -1, 0, 0, resolveMaterial(aMaterial)); // 14
    contourResult.addVertex(minX, maxY, maxZ, -1, 0, 0, resolveMaterial(aMaterial)); // 15
    triangle.addTriangle(new Point3i(12, 13, 15));
    triangle.addTriangle(new Point3i(15, 13, 14));

    contourResult.addVertex(minX, maxY, minZ, 0, 0, -1, resolveMaterial(aMaterial)); // 16
    contourResult.addVertex(maxX, maxY, minZ, 0, 0, -1, resolveMaterial(aMaterial)); // 17
    contourResult.addVertex(maxX, minY, minZ, 0, 0, -1, resolveMaterial(aMaterial)); // 18
    contourResult.addVertex(minX, minY, minZ, 0, 0, -1, resolveMaterial(aMaterial)); // 19
    triangle.addTriangle(new Point3i(16, 17, 19));
    triangle.addTriangle(new Point3i(19, 17, 18));

    contourResult.addVertex(minX, minY, maxZ, 0, 0, 1, resolveMaterial(aMaterial)); // 20
    contourResult.addVertex(maxX, minY, maxZ, 0, 0, 1, resolveMaterial(aMaterial)); // 21
    contourResult.addVertex(maxX, maxY, maxZ, 0, 0, 1, resolveMaterial(aMaterial)); // 22
    contourResult.addVertex(minX, maxY, maxZ, 0, 0, 1, resolveMaterial(aMaterial)); // 23
    triangle.addTriangle(new Point3i(20, 21, 23));
    triangle.addTriangle(new Point3i(23, 21, 22));

    // The triangles are added only after all 24 vertices exist, because their indices refer to the
    // whole vertex list of contourResult.
    contourResult.addTriangles(triangle);

    return contourResult;
  }

  @Override
  public String getTypeName() {
    return "Cube";
  }
}
