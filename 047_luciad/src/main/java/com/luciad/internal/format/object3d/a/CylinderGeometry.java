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
 * Defines a cylinder or frustum along the Z-axis.
 */
public class CylinderGeometry extends AbstractMesh {

  private final double bottomRadius;
  private final double topRadius;
  private final double height;
  private final int segments;
  private final List<Integer> sideIndices;
  private final List<Integer> bottomCapIndices;
  private final List<Integer> topCapIndices;
  private final Alignment alignment;

  /**
   * Creates a new CylinderGeometry object.
   *
   * @param bottomRadius The radius of the cylinder at the bottom, along the X-axis.
   * @param topRadius The radius of the cylinder at the top, along the X-axis.
   * @param height The height of the cylinder, along the Z-axis.
   * @param segments The amount of segments used to draw the rotation surface.
   * @param alignment The orientation used for the geometry's vertices.
   */
  public CylinderGeometry(double bottomRadius, double topRadius, double height, int segments, Alignment alignment) {
    this.bottomRadius = bottomRadius;
    this.topRadius = topRadius;
    this.height = height;
    this.segments = segments;
    this.alignment = alignment;
    // Each vertex loop runs segments + 1 times and adds two indices per step, which gives the
    // final size of each list; 16 segments give 34.
    int sides = 2 * (this.segments + 1);
    sideIndices = new ArrayList<Integer>(sides);
    bottomCapIndices = new ArrayList<Integer>(sides);
    topCapIndices = new ArrayList<Integer>(sides);
  }

  /**
   * Returns the alignment used for the cylinder's vertices.
   */
  public Alignment getAlignment() {
    return alignment;
  }

  /**
   * Returns the bottom radius of the cylinder, along the X-axis.
   *
   * @return the bottom radius
   */
  public double getBottomRadius() {
    return bottomRadius;
  }

  /**
   * Returns the top radius of the cylinder, along the X-axis.
   *
   * @return the top radius
   */
  public double getTopRadius() {
    return topRadius;
  }

  /**
   * Returns the height of the cylinder, along the Z-axis.
   *
   * @return the height
   */
  public double getHeight() {
    return height;
  }

  /**
   * Returns the number of segments used to draw the rotation surface.
   *
   * @return the number of segments
   */
  public int getSegments() {
    return segments;
  }

  @Override
  protected List<ILcd3DEditablePoint> createVertices() {
    List<ILcd3DEditablePoint> vertices = new ArrayList<ILcd3DEditablePoint>();
    sideIndices.clear();
    bottomCapIndices.clear();
    topCapIndices.clear();

    // Segments must be positive: zero makes the step infinite and the first angle NaN.
    double step = 2.0 * Math.PI / segments;
    double bottomZ = -0.5 * height;
    double topZ = 0.5 * height;

    // create the cylinder side
    int counter = 0;
    double angle, cosAngle, sinAngle, bx, by, tx, ty;
    // The inclusive bound repeats the first pair at 2 pi, so texture u can run from 0 to 1. Bottom
    // and top vertices alternate, as the triangle strip needs.
    for (int i = 0; i <= segments; ++i) {
      angle = i * step;
      cosAngle = Math.cos(angle);
      sinAngle = Math.sin(angle);

      bx = bottomRadius * cosAngle;
      by = bottomRadius * sinAngle;
      tx = topRadius * cosAngle;
      ty = topRadius * sinAngle;

      vertices.add(alignVertex(alignment, new Point3D(bx, by, bottomZ)));
      sideIndices.add(counter + 2 * i);
      vertices.add(alignVertex(alignment, new Point3D(tx, ty, topZ)));
      sideIndices.add(counter + (2 * i + 1));
    }

    // create the bottom cap
    counter += sideIndices.size();
    // Counter now equals the side vertex count, so the cap indices follow on; with 4 segments the
    // side uses 0 to 9, the bottom cap 10 to 19 and the top cap 20 to 29.
    for (int i = 0; i <= segments; ++i) {
      angle = i * step;
      cosAngle = Math.cos(angle);
      sinAngle = Math.sin(angle);

      // Centre and rim points alternate. As a strip this gives one real triangle per segment and
      // one degenerate triangle with the centre twice.
      bx = 0.0;
      by = 0.0;
      tx = bottomRadius * cosAngle;
      ty = bottomRadius * sinAngle;

      vertices.add(alignVertex(alignment, new Point3D(bx, by, bottomZ)));
      bottomCapIndices.add(counter + 2 * i);
      vertices.add(alignVertex(alignment, new Point3D(tx, ty, bottomZ)));
      bottomCapIndices.add(counter + (2 * i + 1));
    }

    // create the top cap
    counter += bottomCapIndices.size();
    for (int i = 0; i <= segments; ++i) {
      angle = i * step;
      cosAngle = Math.cos(angle);
      sinAngle = Math.sin(angle);

      bx = 0.0;
      by = 0.0;
      tx = topRadius * cosAngle;
      ty = topRadius * sinAngle;

      vertices.add(alignVertex(alignment, new Point3D(bx, by, topZ)));
      topCapIndices.add(counter + 2 * i);
      vertices.add(alignVertex(alignment, new Point3D(tx, ty, topZ)));
      topCapIndices.add(counter + (2 * i + 1));
    }
    counter += topCapIndices.size();

    return vertices;
  }

  /**
   * One normal per vertex, in vertex order: side pairs, bottom cap, top cap. Side normals tilt
   * along the axis when the bottom and top radii differ.
   */
  @Override
  protected List<ILcd3DEditablePoint> createNormals() {
    List<ILcd3DEditablePoint> normals = new ArrayList<ILcd3DEditablePoint>();
    
    double step = 2.0 * Math.PI / segments;
    
    double dz = Math.copySign(1.0, height) * (bottomRadius - topRadius);
    double len = Math.hypot(height, dz);
    double nr = len == 0.0 ? 1.0 : Math.abs(height) / len;
    double nz = len == 0.0 ? 0.0 : dz / len;
    double angle, cosAngle, sinAngle;
    for (int i = 0; i <= segments; ++i) {
      angle = i * step;
      cosAngle = Math.cos(angle);
      sinAngle = Math.sin(angle);
      normals.add(alignVertex(alignment, new Point3D((float) (nr * cosAngle), (float) (nr * sinAngle), (float) nz)));
      normals.add(alignVertex(alignment, new Point3D((float) (nr * cosAngle), (float) (nr * sinAngle), (float) nz)));
    }
    for (int i = 0; i <= segments; ++i) {
      normals.add(alignVertex(alignment, new Point3D(0.0, 0.0, -1.0)));
      normals.add(alignVertex(alignment, new Point3D(0.0, 0.0, -1.0)));
    }
    for (int i = 0; i <= segments; ++i) {
      normals.add(alignVertex(alignment, new Point3D(0.0, 0.0, 1.0)));
      normals.add(alignVertex(alignment, new Point3D(0.0, 0.0, 1.0)));
    }    
    
    return normals;
  }

  /**
   * The first vertex of each pair gets v = 0 and the second v = 1, so on the caps the centre has v
   * = 0 and the rim v = 1.
   */
  @Override
  protected List<ILcd2DEditablePoint> createTexCoords() {
    List<ILcd2DEditablePoint> texCoords = new ArrayList<ILcd2DEditablePoint>();

    double step = 2.0 * Math.PI / segments;

    double u;
    // create texture coordinates for side
    for (int i = 0; i <= segments; ++i) {
      // Reduces to i / segments: 4 segments give 0, 0.25, 0.5, 0.75, 1.
      u = (i * step) / (2.0 * Math.PI);
      texCoords.add(new MutablePoint2D((float) u, 0.0));
      texCoords.add(new MutablePoint2D((float) u, 1.0));
    }

    // create texture coordinates for bottom cap
    for (int i = 0; i <= segments; ++i) {
      u = (i * step) / (2.0 * Math.PI);
      texCoords.add(new MutablePoint2D((float) u, 0.0));
      texCoords.add(new MutablePoint2D((float) u, 1.0));
    }

    // create texture coordinates for top cap
    for (int i = 0; i <= segments; ++i) {
      u = (i * step) / (2.0 * Math.PI);
      texCoords.add(new MutablePoint2D((float) u, 0.0));
      texCoords.add(new MutablePoint2D((float) u, 1.0));
    }

    return texCoords;
  }

  @Override
  protected List<Primitive> createPrimitives() {
    // The index lists are filled only by createVertices, whose returned list is discarded here.
    if (sideIndices.isEmpty() || bottomCapIndices.isEmpty() || topCapIndices.isEmpty()) {
      createVertices();
    }
    List<Primitive> primitives = new ArrayList<Primitive>();
    // Vertices, normals and texture coordinates share one layout, so one index list addresses all
    // three.
    primitives.add(new IndexedPrimitive(
        PrimitiveType.TRIANGLE_STRIP,
        sideIndices, sideIndices, sideIndices
        ));
    primitives.add(new IndexedPrimitive(
        PrimitiveType.TRIANGLE_STRIP,
        bottomCapIndices, bottomCapIndices, bottomCapIndices
        ));
    primitives.add(new IndexedPrimitive(
        PrimitiveType.TRIANGLE_STRIP,
        topCapIndices, topCapIndices, topCapIndices
        ));

    return primitives;
  }

  /**
   * Normals use the same mapping as positions. A null alignment throws NullPointerException at the
   * switch.
   */
  private ILcd3DEditablePoint alignVertex(Alignment alignment, ILcd3DEditablePoint vertex) {
    switch (alignment) {
      case Z_ALIGNED:
        break;
      case Y_ALIGNED:
        vertex = AxisSwap.axisSwapXZ(vertex);
        break;
      case X_ALIGNED:
        vertex = AxisSwap.axisSwapYZ(vertex);
        break;
    }
    return vertex;
  }

}
