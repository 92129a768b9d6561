/*
 * Builds an arrow as four triangle strips, first laid out along Z and then rotated onto the
 * requested axis: a cone from the ring at midZ up to the apex, a flat ring closing the cone's
 * underside, a cylindrical stick from the bottom up to midZ, and a disc capping the stick's
 * bottom. CachedMesh calls the create methods lazily. createVertices also fills the four index
 * lists that createPrimitives reads, so vertices must be created before primitives. Normals and
 * texture coordinates follow the vertex order and count, so one index list addresses all three.
 */
package com.luciad.internal.format.object3d.meshes;

import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.TLcd3DMeshBuilder;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Arrow mesh made of a cone-shaped tip on top of a cylindrical stick, centered around the origin along its length
 * and aligned to the given axis orientation.
 */
public class ArrowMesh extends CachedMesh {

  private final double outerRadius;
  private final double innerRadius;
  private final double totalLength;
  private final double tipLength;

  private final int sliceCount;

  private final TLcd3DMeshBuilder.AxisOrientation orientation;

  /**
   * Each list holds the vertex indices of one strip in drawing order; they start empty and are
   * filled by createVertices.
   */
  private final List<Integer> tipSideIndices;
  private final List<Integer> tipBaseIndices;
  private final List<Integer> stickSideIndices;
  private final List<Integer> stickBaseIndices;

  /**
   * The clamps keep innerRadius >= 0, outerRadius >= innerRadius, totalLength >= 0 and tipLength
   * <= totalLength; for example, inner radius 2 with outer radius 1 gives both radii 2.
   */
  public ArrowMesh(double aInnerRadius, double aOuterRadius, double aTipLength, double aTotalLength, int aSliceCount, TLcd3DMeshBuilder.AxisOrientation aOrientation) {
    this.innerRadius = Math.max(0, aInnerRadius);
    this.outerRadius = Math.max(innerRadius, aOuterRadius);
    this.totalLength = Math.max(0, aTotalLength);
    this.tipLength = Math.min(totalLength, aTipLength);

    // Fewer than 2 slices is raised to 2.
    this.sliceCount = aSliceCount >= 2 ? aSliceCount : 2;

    this.orientation = aOrientation;

    // Each strip has sliceCount + 1 angle positions, the last repeating the first angle to close
    // the seam, with two vertices per position; sliceCount 4 gives 10 entries per list.
    int sideSurfPointCount = 2 * (sliceCount + 1);

    tipSideIndices = new ArrayList<>(sideSurfPointCount);
    tipBaseIndices = new ArrayList<>(sideSurfPointCount);
    stickSideIndices = new ArrayList<>(sideSurfPointCount);
    stickBaseIndices = new ArrayList<>(sideSurfPointCount);
  }


  public TLcd3DMeshBuilder.AxisOrientation getOrientation() {
    return orientation;
  }

  public int getSliceCount() {
    return sliceCount;
  }

  public double getInnerRadius() {
    return innerRadius;
  }

  public double getOuterRadius() {
    return outerRadius;
  }

  public double getTipLength() {
    return tipLength;
  }

  public double getTotalLength() {
    return totalLength;
  }


  @Override
  protected List<ILcd3DEditablePoint> createVertices() {
    List<ILcd3DEditablePoint> vertices = new ArrayList<>();

    // Angle per slice; with sliceCount 4 it is π/2, so i visits 0, π/2, π, 3π/2 and 2π.
    double dphi = (2 * Math.PI) / sliceCount;

    double topZ = 0.5 * totalLength;
    double bottomZ = -0.5 * totalLength;

    // The tip takes the top tipLength of the arrow; for totalLength 10 and tipLength 3, topZ is 5,
    // bottomZ is -5 and the tip meets the stick at midZ 2.
    double midZ = topZ - tipLength;

    int offset = 0;

    // Cone surface: each pair joins the outer ring point at midZ with the apex on the axis at
    // topZ.
    for (int i = 0; i <= sliceCount; i++) {
      double phi = i * dphi;
      double nx = Math.cos(phi);
      double ny = Math.sin(phi);

      double x0 = outerRadius * nx;
      double y0 = outerRadius * ny;
      double x1 = 0;
      double y1 = 0;

      // outer mid index = offset + 2 * i
      vertices.add(alignToOrientation(orientation, new TLcdXYZPoint(x0, y0, midZ)));
      tipSideIndices.add(offset + 2 * i);
      // tip top index = offset + 2 * i + 1
      vertices.add(alignToOrientation(orientation, new TLcdXYZPoint(x1, y1, topZ)));
      tipSideIndices.add(offset + 2 * i + 1);
    }

    // Each section starts after the vertices already emitted; with sliceCount 4 the sections start
    // at 0, 10, 20 and 30, for 40 vertices in all.
    offset = offset + tipSideIndices.size();
    // Tip underside: inner and outer ring points at midZ form the flat annulus that the stick does
    // not cover.
    for (int i = 0; i <= sliceCount; i++) {
      double phi = i * dphi;
      double nx = Math.cos(phi);
      double ny = Math.sin(phi);

      double x0 = innerRadius * nx;
      double y0 = innerRadius * ny;
      double x1 = outerRadius * nx;
      double y1 = outerRadius * ny;

      // inner mid index = offset + 2 * i
      vertices.add(alignToOrientation(orientation, new TLcdXYZPoint(x0, y0, midZ)));
      tipBaseIndices.add(offset + 2 * i);
      // outer mid index = offset + 2 * i + 1
      vertices.add(alignToOrientation(orientation, new TLcdXYZPoint(x1, y1, midZ)));
      tipBaseIndices.add(offset + 2 * i + 1);
    }

    offset = offset + tipBaseIndices.size();
    // Stick side: bottom and midZ points on the inner radius form the cylinder.
    for (int i = 0; i <= sliceCount; i++) {
      double phi = i * dphi;
      double nx = Math.cos(phi);
      double ny = Math.sin(phi);

      double x0 = innerRadius * nx;
      double y0 = innerRadius * ny;
      double x1 = x0;
      double y1 = y0;

      // inner bottom index = offset + 2 * i
      vertices.add(alignToOrientation(orientation, new TLcdXYZPoint(x0, y0, bottomZ)));
      stickSideIndices.add(offset + 2 * i);
      // inner mid index = offset + 2 * i + 1
      vertices.add(alignToOrientation(orientation, new TLcdXYZPoint(x1, y1, midZ)));
      stickSideIndices.add(offset + 2 * i + 1);
    }

    offset = offset + stickSideIndices.size();
    // Bottom disc: the axis center alternates with inner ring points at bottomZ, so every second
    // triangle of the strip repeats the center and covers no area.
    for (int i = 0; i <= sliceCount; i++) {
      double phi = i * dphi;
      double nx = Math.cos(phi);
      double ny = Math.sin(phi);

      double x0 = 0;
      double y0 = 0;
      double x1 = innerRadius * nx;
      double y1 = innerRadius * ny;

      // center bottom index = offset + 2 * i
      vertices.add(alignToOrientation(orientation, new TLcdXYZPoint(x0, y0, bottomZ)));
      stickBaseIndices.add(offset + 2 * i);
      // inner bottom index = offset + 2 * i + 1
      vertices.add(alignToOrientation(orientation, new TLcdXYZPoint(x1, y1, bottomZ)));
      stickBaseIndices.add(offset + 2 * i + 1);
    }

    return vertices;
  }

  @Override
  protected List<ILcd3DEditablePoint> createNormals() {
    List<ILcd3DEditablePoint> normals = new ArrayList<>();

    double dPhi = (2 * Math.PI) / sliceCount;

    // Radial normals for the cone side; the apex copy at each angle gets the same normal as the
    // ring point below it.
    for (int i = 0; i <= sliceCount; i++) {
      double phi = i * dPhi;
      double nx = Math.cos(phi);
      double ny = Math.sin(phi);

      normals.add(alignToOrientation(orientation, new TLcdXYZPoint((float) nx, (float) ny, 0)));
      normals.add(alignToOrientation(orientation, new TLcdXYZPoint((float) nx, (float) ny, 0)));
    }

    // The tip underside faces -Z, toward the bottom of the arrow.
    for (int i = 0; i <= sliceCount; i++) {
      normals.add(alignToOrientation(orientation, new TLcdXYZPoint(0, 0, -1)));
      normals.add(alignToOrientation(orientation, new TLcdXYZPoint(0, 0, -1)));
    }

    for (int i = 0; i <= sliceCount; i++) {
      double phi = i * dPhi;
      double nx = Math.cos(phi);
      double ny = Math.sin(phi);

      normals.add(alignToOrientation(orientation, new TLcdXYZPoint((float) nx, (float) ny, 0)));
      normals.add(alignToOrientation(orientation, new TLcdXYZPoint((float) nx, (float) ny, 0)));
    }

    // The bottom disc also faces -Z.
    for (int i = 0; i <= sliceCount; i++) {
      normals.add(alignToOrientation(orientation, new TLcdXYZPoint(0, 0, -1)));
      normals.add(alignToOrientation(orientation, new TLcdXYZPoint(0, 0, -1)));
    }

    return normals;
  }

  @Override
  protected List<ILcd2DEditablePoint> createTexCoords() {
    List<ILcd2DEditablePoint> texCoords = new ArrayList<>();

    double dphi = 2 * Math.PI / sliceCount;

    // Every section maps angle position i to u = i / sliceCount and the two vertices of a pair to
    // v 0 and 1; sliceCount 4 gives u 0, 0.25, 0.5, 0.75 and 1, with the last position at the seam
    // getting u 1 instead of 0.
    for (int i = 0; i <= sliceCount; i++) {
      double phi = i * dphi;
      double tx = phi / (2 * Math.PI);

      texCoords.add(new TLcdXYPoint((float) tx, 0));
      texCoords.add(new TLcdXYPoint((float) tx, 1));
    }

    for (int i = 0; i <= sliceCount; i++) {
      double phi = i * dphi;
      double tx = phi / (2 * Math.PI);

      texCoords.add(new TLcdXYPoint((float) tx, 0));
      texCoords.add(new TLcdXYPoint((float) tx, 1));
    }

    for (int i = 0; i <= sliceCount; i++) {
      double phi = i * dphi;
      double tx = phi / (2 * Math.PI);

      texCoords.add(new TLcdXYPoint((float) tx, 0));
      texCoords.add(new TLcdXYPoint((float) tx, 1));
    }

    for (int i = 0; i <= sliceCount; i++) {
      double phi = i * dphi;
      double tx = phi / (2 * Math.PI);

      texCoords.add(new TLcdXYPoint((float) tx, 0));
      texCoords.add(new TLcdXYPoint((float) tx, 1));
    }

    return texCoords;
  }

  @Override
  protected List<ILcd3DPrimitive> createPrimitives() {
    List<ILcd3DPrimitive> primitives = new ArrayList<>();

    // Vertex, normal and texture lists share one layout, so each strip passes its index list for
    // all three.
    TLinDefault3DPrimitive tipSide = new TLinDefault3DPrimitive(
        TLcd3DPrimitiveType.TRIANGLE_STRIP,
        tipSideIndices,
        tipSideIndices,
        tipSideIndices
    );
    primitives.add(tipSide);

    TLinDefault3DPrimitive tipBase = new TLinDefault3DPrimitive(
        TLcd3DPrimitiveType.TRIANGLE_STRIP,
        tipBaseIndices,
        tipBaseIndices,
        tipBaseIndices
    );
    primitives.add(tipBase);

    TLinDefault3DPrimitive stickSide = new TLinDefault3DPrimitive(
        TLcd3DPrimitiveType.TRIANGLE_STRIP,
        stickSideIndices,
        stickSideIndices,
        stickSideIndices
    );
    primitives.add(stickSide);

    TLinDefault3DPrimitive stickBase = new TLinDefault3DPrimitive(
        TLcd3DPrimitiveType.TRIANGLE_STRIP,
        stickBaseIndices,
        stickBaseIndices,
        stickBaseIndices
    );
    primitives.add(stickBase);

    return primitives;
  }

  /**
   * The mesh is built with Z as the arrow axis. X_ALIGNED maps (x, y, z) to (z, -y, x), moving the
   * apex (0, 0, topZ) to (topZ, 0, 0). Y_ALIGNED maps it to (-x, z, y), putting the apex at (0,
   * topZ, 0). The point is changed in place and returned. Normals go through the same mapping, so
   * they stay matched to their vertices.
   */
  private ILcd3DEditablePoint alignToOrientation(TLcd3DMeshBuilder.AxisOrientation aOrientation, ILcd3DEditablePoint aPointSFCT) {
    switch (aOrientation) {
      case X_ALIGNED:
        return AxisRotations.alignXAxis(aPointSFCT);
      case Y_ALIGNED:
        return AxisRotations.alignYAxis(aPointSFCT);
      case Z_ALIGNED:
        return aPointSFCT; // it came by default from the creation code
      default:
        return aPointSFCT;
    }
  }

}
