/*
 * Generates an ellipsoid with semi-axes radiusX, radiusY and radiusZ centred on the origin as one
 * QUADS surface. The vertex, normal and texture-coordinate methods walk the same grid of
 * stackCount + 1 latitude rows by sliceCount + 1 longitude columns, so point (i, j) has index i *
 * (sliceCount + 1) + j in all three lists, and createPrimitives uses one index list for all of
 * them. Those indices are appended to a field on each call of createPrimitives.
 */
package com.luciad.internal.format.object3d.meshes;

import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Create general ellipsoid
 */
public class Ellipsoid extends CachedMesh {
  private final double radiusX;
  private final double radiusY;
  private final double radiusZ;
  private final int stackCount;
  private final int sliceCount;
  private final List<Integer> sideIndices;

  public Ellipsoid(double aRadiusX, double aRadiusY, double aRadiusZ, int aSliceCount, int aStackCount) {
    radiusX = aRadiusX;
    radiusY = aRadiusY;
    radiusZ = aRadiusZ;
    stackCount = aStackCount;
    sliceCount = aSliceCount;
    int sideSurfPointCount = 2 * (stackCount + 1);
    sideIndices = new ArrayList<Integer>(sideSurfPointCount);
  }

  public double getRadiusX() {
    return radiusX;
  }

  public double getRadiusY() {
    return radiusY;
  }

  public int getStackCount() {
    return stackCount;
  }

  public int getSliceCount() {
    return sliceCount;
  }

  public double getRadiusZ() {
    return radiusZ;
  }

  @Override
  protected List<ILcd3DEditablePoint> createVertices() {
    List<ILcd3DEditablePoint> vertices = new ArrayList<ILcd3DEditablePoint>();
    double dPhi = (2. * Math.PI) / sliceCount;  // One slice in phi-dimension
    double dTheta = Math.PI / stackCount; // One stack in theta-dimension
    // Rows run from theta -pi/2, the point at z = -radiusZ, to pi/2, the point at z = radiusZ; the
    // last column repeats longitude 0 at 2*pi so the seam has its own texture coordinate.
    for (int i = 0; i <= stackCount; i++) {
      double tht = -Math.PI / 2 + i * dTheta;
      for (int j = 0; j <= sliceCount; j++) {
        double phi = j * dPhi;
        double x = radiusX * Math.cos(tht) * Math.cos(phi);
        double y = radiusY * Math.cos(tht) * Math.sin(phi);
        double z = radiusZ * Math.sin(tht);
        vertices.add(new TLcdXYZPoint(x, y, z));
      }
    }

    return vertices;
  }

  @Override
  protected List<ILcd3DEditablePoint> createNormals() {
    List<ILcd3DEditablePoint> normals = new ArrayList<ILcd3DEditablePoint>();
    double dPhi = (2. * Math.PI) / sliceCount;  // One slice in phi-dimension
    double dTheta = Math.PI / stackCount; // One stack in theta-dimension
    for (int i = 0; i <= stackCount; i++) {
      double tht = -Math.PI / 2 + i * dTheta;
      for (int j = 0; j <= sliceCount; j++) {
        double phi = j * dPhi;
        // The normal is the gradient of x^2/a^2 + y^2/b^2 + z^2/c^2 at this point, scaled by a*b*c
        // so no radius is divided by; for a sphere of radius r it is r^2 times the unit position
        // vector before normalising.
        double nx = radiusY * radiusZ * Math.cos(tht) * Math.cos(phi);
        double ny = radiusX * radiusZ * Math.cos(tht) * Math.sin(phi);
        double nz = radiusX * radiusY * Math.sin(tht);
        double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
        normals.add(new TLcdXYZPoint(nx / length, ny / length, nz / length));
      }
    }

    return normals;
  }

  @Override
  protected List<ILcd2DEditablePoint> createTexCoords() {
    List<ILcd2DEditablePoint> texCoords = new ArrayList<ILcd2DEditablePoint>();
    double dPhi = (2. * Math.PI) / sliceCount;  // One slice in phi-dimension
    double dTheta = Math.PI / stackCount; // One stack in theta-dimension
    for (int i = 0; i <= stackCount; i++) {
      double tht = -Math.PI / 2 + i * dTheta;
      for (int j = 0; j <= sliceCount; j++) {
        double phi = j * dPhi;
        double tx = phi / (2. * Math.PI);
        // ty goes from 0 at the bottom row to 1 at the top row, while tx goes from 0 to 1 around
        // the longitude.
        double ty = 0.5 + tht / Math.PI;
        texCoords.add(new TLcdXYPoint(tx, ty));
      }
    }

    return texCoords;
  }

  @Override
  protected List<ILcd3DPrimitive> createPrimitives() {
    /* Create indices */
    for (int i = 0; i < stackCount; i++) {
      for (int j = 0; j < sliceCount; j++) {
        // Each cell (i, j) becomes one quad going around its four corners; with sliceCount 4 the
        // row width is 5, so cell (0, 0) gives 0, 1, 6, 5, and one call adds 4 * stackCount *
        // sliceCount entries.
        sideIndices.add(i * (sliceCount + 1) + j);
        sideIndices.add(i * (sliceCount + 1) + (j+1));
        sideIndices.add((i+1) * (sliceCount + 1) + (j+1));
        sideIndices.add((i+1) * (sliceCount + 1) + j);
      }
    }

    List<ILcd3DPrimitive> primitives = new ArrayList<ILcd3DPrimitive>();

    /* Side Suface */
    TLinDefault3DPrimitive sideSurface = new TLinDefault3DPrimitive(TLcd3DPrimitiveType.QUADS, sideIndices, sideIndices, sideIndices);
    primitives.add(sideSurface);

    return primitives;
  }
}
