/*
 * Generates a cylinder, or a cone when the radii differ, of the given height centred on the origin
 * as three triangle strips: the side wall, the base disc at -height/2 and the top disc at
 * +height/2. createVertices computes the points and also fills the three index lists that
 * createPrimitives wraps, so createVertices must run before createPrimitives, and only once, since
 * every run appends to those lists. Normals and texture coordinates are emitted in the same order
 * as the vertices, so each strip uses one index list for all three. Every point and normal goes
 * through alignPoint, so the whole mesh turns together for X or Y alignment.
 */
package com.luciad.internal.format.object3d.meshes;

import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.TLcd3DMeshBuilder.AxisOrientation;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates cylinder with specified base radius, top radius, height..
 */
public class Cylinder extends CachedMesh {

  private final double baseRadius;
  private final double topRadius;
  private final double fHeight;
  private final int sliceCount;
  /**
   * Indices into the shared vertex, normal and texture-coordinate order for each strip; they stay
   * empty until createVertices fills them.
   */
  private final List<Integer> sideIndices;
  private final List<Integer> baseIndices;
  private final List<Integer> topIndices;
  private final AxisOrientation axisOrientation;

  public Cylinder(double aBaseRadius, double aTopRadius, double aHeight, int aSliceCount, AxisOrientation aOrientation) {
    baseRadius = aBaseRadius;
    topRadius = aTopRadius;
    fHeight = aHeight;
    sliceCount = aSliceCount;
    axisOrientation = aOrientation;
    // Each section stores a pair of points for every angle from 0 to 2*pi inclusive, which is
    // sliceCount + 1 pairs, and that is the final size of each index list.
    int sideSurfPointCount = 2 * (sliceCount + 1);
    sideIndices = new ArrayList<Integer>(sideSurfPointCount);
    baseIndices = new ArrayList<Integer>(sideSurfPointCount);
    topIndices = new ArrayList<Integer>(sideSurfPointCount);
  }

  public AxisOrientation getAxisOrientation() {
    return axisOrientation;
  }

  public double getBaseRadius() {
    return baseRadius;
  }

  public double getTopRadius() {
    return topRadius;
  }

  public double getHeight() {
    return fHeight;
  }

  public int getSliceCount() {
    return sliceCount;
  }

  @Override
  protected List<ILcd3DEditablePoint> createVertices() {
    List<ILcd3DEditablePoint> vertices = new ArrayList<ILcd3DEditablePoint>();
    double dPhi = (2. * Math.PI) / sliceCount;  // One slice in phi-dimension
    double baseZ = -0.5 * fHeight;
    double topZ  = 0.5 * fHeight;
    /* Sides vertices */
    int offset = 0;
    double phi, x0, y0, x1, y1, nx, ny;
    // Pairs alternate a base-ring point and a top-ring point so the triangle strip zigzags up the
    // wall; i = sliceCount repeats angle 0 at 2*pi to close the seam with its own texture
    // coordinate.
    for (int i = 0; i <= sliceCount; i++) {
      phi = i * dPhi;
      nx = Math.cos(phi);
      ny = Math.sin(phi);
      x0 = baseRadius * nx;
      y0 = baseRadius * ny;
      x1 = topRadius * nx;
      y1 = topRadius * ny;
      vertices.add(alignPoint(axisOrientation, new TLcdXYZPoint(x0, y0, baseZ)));
      sideIndices.add(offset + 2*i);
      vertices.add(alignPoint(axisOrientation, new TLcdXYZPoint(x1, y1, topZ)));
      sideIndices.add(offset + 2*i + 1);
    }
    /* Base vertices */
    offset += sideIndices.size();
    // Base indices start after all side points: with sliceCount 4 the side uses 0 to 9, the base
    // 10 to 19 and the top 20 to 29. Each base pair is the disc centre followed by a rim point, so
    // the strip fans its triangles around the centre.
    for (int i = 0; i <= sliceCount; i++) {
      phi = i * dPhi;
      nx = Math.cos(phi);
      ny = Math.sin(phi);
      x0 = 0.;
      y0 = 0.;
      x1 = baseRadius * nx;
      y1 = baseRadius * ny;
      vertices.add(alignPoint(axisOrientation, new TLcdXYZPoint(x0, y0, baseZ)));
      baseIndices.add(offset + 2*i);
      vertices.add(alignPoint(axisOrientation, new TLcdXYZPoint(x1, y1, baseZ)));
      baseIndices.add(offset + 2*i + 1);
    }
    /* Top Vertices */
    offset += baseIndices.size();
    for (int i = 0; i <= sliceCount; i++) {
      phi = i * dPhi;
      nx = Math.cos(phi);
      ny = Math.sin(phi);
      x0 = 0.;
      y0 = 0.;
      x1 = topRadius * nx;
      y1 = topRadius * ny;
      vertices.add(alignPoint(axisOrientation, new TLcdXYZPoint(x0, y0, topZ)));
      topIndices.add(offset + 2*i);
      vertices.add(alignPoint(axisOrientation, new TLcdXYZPoint(x1, y1, topZ)));
      topIndices.add(offset + 2*i + 1);
    }
    offset += topIndices.size();

    return vertices;
  }

  @Override
  protected List<ILcd3DEditablePoint> createNormals() {
    List<ILcd3DEditablePoint> normals = new ArrayList<ILcd3DEditablePoint>();
    double dPhi = (2. * Math.PI) / sliceCount;  // One slice in phi-dimension
    /* Create normals of sides */
    // The side normals tilt along the axis when the base and top radii differ.
    double dz = Math.copySign(1., fHeight) * (baseRadius - topRadius);
    // For example height 2, base radius 2 and top radius 0 give dz 2 and len about 2.83, so nr and
    // nz are both about 0.707 and the normal leans toward the narrow top. A negative height flips
    // dz because base and top swap ends; with height 0 and equal radii len is 0 and the normal is
    // purely radial.
    double len = Math.hypot(fHeight, dz);
    double nr = len == 0. ? 1. : Math.abs(fHeight) / len;
    double nz = len == 0. ? 0. : dz / len;
    // Both points of a pair get the same normal because base and top points at one angle lie on
    // the same straight wall line.
    for (int i = 0; i <= sliceCount; i++) {
      double phi = i * dPhi;
      double nx = Math.cos(phi);
      double ny = Math.sin(phi);
      normals.add(alignPoint(axisOrientation, new TLcdXYZPoint((float)(nr * nx), (float)(nr * ny), (float)nz)));
      normals.add(alignPoint(axisOrientation, new TLcdXYZPoint((float)(nr * nx), (float)(nr * ny), (float)nz)));
    }
    /* Create normals of base */
    for (int i = 0; i <= sliceCount; i++) {
      // Disc normals are constant and point away along the axis, added twice per angle to match
      // the two vertices of each pair.
      normals.add(alignPoint(axisOrientation, new TLcdXYZPoint(0., 0., -1.)));
      normals.add(alignPoint(axisOrientation, new TLcdXYZPoint(0., 0., -1.)));
    }
    /* Normal of top */
    for (int i = 0; i <= sliceCount; i++) {
      normals.add(alignPoint(axisOrientation, new TLcdXYZPoint(0., 0., 1.)));
      normals.add(alignPoint(axisOrientation, new TLcdXYZPoint(0., 0., 1.)));
    }

    return normals;
  }

  @Override
  protected List<ILcd2DEditablePoint> createTexCoords() {
    List<ILcd2DEditablePoint> texCoords = new ArrayList<ILcd2DEditablePoint>();
    double dPhi = (2. * Math.PI) / sliceCount;  // One slice in phi-dimension
    /* Side surface texture coordinates */
    for (int i = 0; i <= sliceCount; i++) {
      double phi = i * dPhi;
      // tx runs from 0 to 1 as i goes from 0 to sliceCount; on the side v is 0 at the base ring
      // and 1 at the top ring, and on both discs v is 0 at the centre and 1 at the rim.
      double tx = phi / (2. * Math.PI);
      texCoords.add(new TLcdXYPoint((float)tx, 0.));
      texCoords.add(new TLcdXYPoint((float)tx, 1.));
    }
    /* Base texture coordinates */
    for (int i = 0; i <= sliceCount; i++) {
      double phi = i * dPhi;
      double tx = phi / (2. * Math.PI);
      texCoords.add(new TLcdXYPoint((float)tx, 0.));
      texCoords.add(new TLcdXYPoint((float)tx, 1.));
    }
    /* Top Texture coordinates */
    for (int i = 0; i <= sliceCount; i++) {
      double phi = i * dPhi;
      double tx = phi / (2. * Math.PI);
      texCoords.add(new TLcdXYPoint((float)tx, 0.));
      texCoords.add(new TLcdXYPoint((float)tx, 1.));
    }

    return texCoords;
  }

  @Override
  protected List<ILcd3DPrimitive> createPrimitives() {
    List<ILcd3DPrimitive> primitives = new ArrayList<ILcd3DPrimitive>();
    /* Side Suface */
    TLinDefault3DPrimitive sideSurface = new TLinDefault3DPrimitive(TLcd3DPrimitiveType.TRIANGLE_STRIP,
                                                                    sideIndices, sideIndices, sideIndices);
    primitives.add(sideSurface);
    /* Base */
    TLinDefault3DPrimitive baseSurface = new TLinDefault3DPrimitive(TLcd3DPrimitiveType.TRIANGLE_STRIP,
                                                                    baseIndices, baseIndices, baseIndices);
    primitives.add(baseSurface);
    /* Top */
    TLinDefault3DPrimitive topSurface = new TLinDefault3DPrimitive(TLcd3DPrimitiveType.TRIANGLE_STRIP,
                                                                   topIndices, topIndices, topIndices);
    primitives.add(topSurface);

    return primitives;
  }

  /**
   * Rotates one point or normal into the chosen orientation; Z_ALIGNED, like any other value,
   * leaves it as built with the axis along Z.
   */
  private ILcd3DEditablePoint alignPoint(AxisOrientation aOrientation, ILcd3DEditablePoint aPointSFCT) {
    switch(aOrientation) {
    case X_ALIGNED:
      return AxisRotations.alignXAxis(aPointSFCT);
    case Y_ALIGNED:
      return AxisRotations.alignYAxis(aPointSFCT);
    case Z_ALIGNED:
    default:
      return aPointSFCT;
    }
  }
}
