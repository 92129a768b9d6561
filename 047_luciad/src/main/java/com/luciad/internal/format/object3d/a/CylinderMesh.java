/*
 * Builds a cylinder-like mesh as four triangle strips around an axis, with the construction
 * parameters clamped in the constructor. createVertices generates the points section by section
 * and records each vertex position in one of four index lists as it goes; createPrimitives later
 * wraps those lists into strips, so vertices must be created before primitives. Normals and
 * texture coordinates are generated with the same count per section, and each strip uses one index
 * list for vertex, normal and texture coordinate. Alignment rotates each generated point so the
 * cylinder axis lies along X, Y or Z.
 */
package com.luciad.internal.format.object3d.a;

import com.luciad.format.object3d.Alignment;
import com.luciad.format.object3d.Primitive;
import com.luciad.format.object3d.PrimitiveType;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Sample implementation of an {@link com.luciad.format.object3d.Mesh} that represents a cylinder.
 */
public class CylinderMesh extends AbstractMesh {

  private final double outerRadius;
  private final double innerRadius;
  private final double height;
  private final double topOffset;
  private final int segments;
  private final Alignment alignment;

  /**
   * Creates a cylinder mesh.
   *
   * @param innerRadius the inner radius of the cylinder
   * @param outerRadius the outer radius of the cylinder
   * @param topOffset   the offset of the top side from the top of the cylinder
   * @param height      the height
   * @param segments    the number of segments
   * @param alignment   the axis along which the cylinder is aligned
   */
  public CylinderMesh(double innerRadius, double outerRadius, double topOffset, double height, int segments, Alignment alignment) {
    // Inner radius is at least 0, outer at least inner, height at least 0, top offset at most the
    // height, and there are at least 2 segments; e.g. inner 2, outer 1, offset 5, height 3,
    // segments 1 becomes inner 2, outer 2, offset 3, height 3, segments 2.
    this.innerRadius = Math.max(0.0, innerRadius);
    this.outerRadius = Math.max(this.innerRadius, outerRadius);
    this.height = Math.max(0.0, height);
    this.topOffset = Math.min(this.height, topOffset);
    this.segments = segments >= 2 ? segments : 2;
    this.alignment = alignment;
    // Each section loops segments + 1 times and adds two vertices per step, so 4 segments give 10
    // indices per list.
    int maxIndexCount = 2 * (this.segments + 1);
    topIndices = new ArrayList<Integer>(maxIndexCount);
    sideIndices = new ArrayList<Integer>(maxIndexCount);
    bottomIndices = new ArrayList<Integer>(maxIndexCount);
    capIndices = new ArrayList<Integer>(maxIndexCount);
  }

  /**
   * @return the alignment
   */
  public Alignment getAlignment() {
    return alignment;
  }

  /**
   * @return the number of segments
   */
  public int getSegments() {
    return segments;
  }

  /**
   * @return the inner radius
   */
  public double getInnerRadius() {
    return innerRadius;
  }

  /**
   * @return the outer radius
   */
  public double getOuterRadius() {
    return outerRadius;
  }

  /**
   * @return the top offset
   */
  public double getTopOffset() {
    return topOffset;
  }

  /**
   * @return the height
   */
  public double getHeight() {
    return height;
  }

  /**
   * Filled by createVertices and read by createPrimitives; they are never cleared, so they rely on
   * createVertices running once.
   */
  private final List<Integer> topIndices;
  private final List<Integer> sideIndices;
  private final List<Integer> bottomIndices;
  private final List<Integer> capIndices;


  @Override
  protected List<ILcd3DEditablePoint> createVertices() {
    List<ILcd3DEditablePoint> vertices = new ArrayList<ILcd3DEditablePoint>();
    // i runs up to segments inclusive, so the last ring point repeats the first at 2π and closes
    // each strip.
    double dt = 2 * Math.PI / segments;

    // Top
    int index = 0;
    // First strip: pairs each outer rim point, lowered by topOffset below half the height, with
    // the axis point at half the height.
    for (int i = 0; i <= segments; ++i) {
      double t = i * dt;
      double cosTheta = Math.cos(t);
      double sinTheta = Math.sin(t);
      double xp = outerRadius * cosTheta;
      double yp = outerRadius * sinTheta;
      double xc = 0;
      double yc = 0;
      double z = 0.5 * height - topOffset;
      vertices.add(alignVertex(alignment, new Point3D(xp, yp, z)));
      topIndices.add(index + 2 * i);
      vertices.add(alignVertex(alignment, new Point3D(xc, yc, 0.5 * height)));
      topIndices.add(index + 2 * i + 1);
    }

    // Sides
    index += topIndices.size();
    // index has grown by the vertices already added, so the section offsets are 0, 2(s+1), 4(s+1)
    // and 6(s+1), e.g. 0, 10, 20, 30 for 4 segments. This strip is an annulus between the inner
    // and outer radius, both at the lowered top level.
    for (int i = 0; i <= segments; ++i) {
      double t = i * dt;
      double cosTheta = Math.cos(t);
      double sinTheta = Math.sin(t);
      double xp = outerRadius * cosTheta;
      double yp = outerRadius * sinTheta;
      double xc = innerRadius * cosTheta;
      double yc = innerRadius * sinTheta;
      double z = 0.5 * height - topOffset;
      vertices.add(alignVertex(alignment, new Point3D(xc, yc, z)));
      sideIndices.add(index + 2 * i);
      vertices.add(alignVertex(alignment, new Point3D(xp, yp, z)));
      sideIndices.add(index + 2 * i + 1);
    }

    // Sides
    index += sideIndices.size();
    // Third strip: joins the inner ring at -height/2 to the inner ring at the lowered top level,
    // forming the inner wall.
    for (int i = 0; i <= segments; ++i) {
      double t = i * dt;
      double cosTheta = Math.cos(t);
      double sinTheta = Math.sin(t);
      double xp = innerRadius * cosTheta;
      double yp = innerRadius * sinTheta;
      double xc = innerRadius * cosTheta;
      double yc = innerRadius * sinTheta;
      double z = 0.5 * height;
      vertices.add(alignVertex(alignment, new Point3D(xp, yp, -z)));
      bottomIndices.add(index + 2 * i);
      vertices.add(alignVertex(alignment, new Point3D(xc, yc, 0.5 * height - topOffset)));
      bottomIndices.add(index + 2 * i + 1);
    }

    // Bottom
    index += bottomIndices.size();
    // Fourth strip: pairs the axis point at -height/2 with the inner ring at the same level,
    // closing the bottom as a disc.
    for (int i = 0; i <= segments; ++i) {
      double t = i * dt;
      double cosTheta = Math.cos(t);
      double sinTheta = Math.sin(t);
      double xp = 0;
      double yp = 0;
      double xc = innerRadius * cosTheta;
      double yc = innerRadius * sinTheta;
      double z = 0.5 * height;
      vertices.add(alignVertex(alignment, new Point3D(xp, yp, -z)));
      capIndices.add(index + 2 * i);
      vertices.add(alignVertex(alignment, new Point3D(xc, yc, -z)));
      capIndices.add(index + 2 * i + 1);
    }

    return vertices;
  }

  /**
   * Rotates the point in place: X_ALIGNED maps (x,y,z) to (z,-y,x) and Y_ALIGNED maps it to
   * (-x,z,y), moving the generated Z axis onto X or Y; Z_ALIGNED leaves it. A null alignment makes
   * the switch throw NullPointerException.
   */
  private ILcd3DEditablePoint alignVertex(Alignment alignment, ILcd3DEditablePoint vertex) {
    switch (alignment) {
      case X_ALIGNED:
        return AxisSwap.axisSwapYZ(vertex);
      case Y_ALIGNED:
        return AxisSwap.axisSwapXZ(vertex);
      case Z_ALIGNED:
        return vertex;
    }
    return vertex;
  }


  @Override
  protected List<ILcd3DEditablePoint> createNormals() {
    List<ILcd3DEditablePoint> normals = new ArrayList<ILcd3DEditablePoint>();

    // Normals follow the vertex layout of two per step and segments + 1 steps per section, so
    // their count matches the vertex count; radial normals are (cos, sin, 0) and flat ones (0, 0,
    // -1), all rounded through float.
    double dt = 2 * Math.PI / segments;

    // Top
    for (int i = 0; i <= segments; ++i) {
      double t = i * dt;
      double cosTheta = Math.cos(t);
      double sinTheta = Math.sin(t);
      normals.add(alignVertex(alignment, new Point3D((float) cosTheta, (float) sinTheta, 0)));
      normals.add(alignVertex(alignment, new Point3D((float) cosTheta, (float) sinTheta, 0)));
    }

    // Top cap
    for (int i = 0; i <= segments; ++i) {
      normals.add(alignVertex(alignment, new Point3D((float) 0, (float) 0, -1)));
      normals.add(alignVertex(alignment, new Point3D((float) 0, (float) 0, -1)));
    }

    // Bottom
    for (int i = 0; i <= segments; ++i) {
      double t = i * dt;
      double cosTheta = Math.cos(t);
      double sinTheta = Math.sin(t);
      normals.add(alignVertex(alignment, new Point3D((float) cosTheta, (float) sinTheta, 0)));
      normals.add(alignVertex(alignment, new Point3D((float) cosTheta, (float) sinTheta, 0)));
    }

    // Bottom cap
    for (int i = 0; i <= segments; ++i) {
      normals.add(alignVertex(alignment, new Point3D((float) 0, (float) 0, -1)));
      normals.add(alignVertex(alignment, new Point3D((float) 0, (float) 0, -1)));
    }

    return normals;
  }


  @Override
  protected List<ILcd2DEditablePoint> createTexCoords() {
    List<ILcd2DEditablePoint> texCoords = new ArrayList<ILcd2DEditablePoint>();

    double dt = 2 * Math.PI / segments;
    double s;

    // Top
    for (int i = 0; i <= segments; ++i) {
      // s equals i / segments and runs from 0 to 1 around the ring (0, 0.25, 0.5, 0.75, 1 for 4
      // segments), while t alternates 0 and 1 between the two points of each pair.
      s = i * dt / (2 * Math.PI);
      texCoords.add(new MutablePoint2D((float) s, (float) 0));
      texCoords.add(new MutablePoint2D((float) s, (float) 1));
    }

    // Sides
    for (int i = 0; i <= segments; ++i) {
      s = i * dt / (2 * Math.PI);
      texCoords.add(new MutablePoint2D((float) s, (float) 0));
      texCoords.add(new MutablePoint2D((float) s, (float) 1));
    }

    // Sides cap
    for (int i = 0; i <= segments; ++i) {
      s = i * dt / (2 * Math.PI);
      texCoords.add(new MutablePoint2D((float) s, (float) 0));
      texCoords.add(new MutablePoint2D((float) s, (float) 1));
    }

    // Bottom
    for (int i = 0; i <= segments; ++i) {
      s = i * dt / (2 * Math.PI);
      texCoords.add(new MutablePoint2D((float) s, (float) 0));
      texCoords.add(new MutablePoint2D((float) s, (float) 1));
    }

    return texCoords;
  }


  @Override
  protected List<Primitive> createPrimitives() {
    List<Primitive> primitives = new ArrayList<Primitive>();

    // The same index list is passed three times, so the vertex, normal and texture coordinate
    // entries at one position belong together.
    primitives.add(new IndexedPrimitive(PrimitiveType.TRIANGLE_STRIP, topIndices, topIndices, topIndices));
    primitives.add(new IndexedPrimitive(PrimitiveType.TRIANGLE_STRIP, sideIndices, sideIndices, sideIndices));
    primitives.add(new IndexedPrimitive(PrimitiveType.TRIANGLE_STRIP, bottomIndices, bottomIndices, bottomIndices));
    primitives.add(new IndexedPrimitive(PrimitiveType.TRIANGLE_STRIP, capIndices, capIndices, capIndices));

    return primitives;
  }

}
