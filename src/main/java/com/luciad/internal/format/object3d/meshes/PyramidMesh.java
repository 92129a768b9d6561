/*
 * Builds a square frustum mesh centred on the origin, with its axis along X, Y or Z. Vertices and
 * normals are first computed as if the axis were Z, then passed through alignPoint. For X or Y
 * alignment alignPoint hands each point to AxisRotations; texture coordinates are left unchanged.
 * As for a box, eight vertices, six normals and six quads go to CachedMesh, and the quads use
 * indices only. The list orders must therefore stay in step with createPrimitives.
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
import java.util.Arrays;
import java.util.List;

/**
 * Creates a pyramid with a square base: a square frustum with the specified base width, top width
 * (0 for a pointed pyramid) and height, centered on the origin and aligned along the given axis.
 */
public class PyramidMesh extends CachedMesh {

  private final double baseWidth;
  private final double topWidth;
  private final double height;
  private final AxisOrientation axisOrientation;

  /**
   * A top width of 0 gives a pointed pyramid and a top equal to the base gives a box. A top wider
   * than the base gives an inverted frustum whose side normals lean downward.
   */
  public PyramidMesh(double aBaseWidth, double aTopWidth, double aHeight, AxisOrientation aOrientation) {
    baseWidth = aBaseWidth;
    topWidth = aTopWidth;
    height = aHeight;
    axisOrientation = aOrientation;
  }

  public double getBaseWidth() {
    return baseWidth;
  }

  public double getTopWidth() {
    return topWidth;
  }

  public double getHeight() {
    return height;
  }

  public AxisOrientation getAxisOrientation() {
    return axisOrientation;
  }

  @Override
  protected List<ILcd3DEditablePoint> createVertices() {
    List<ILcd3DEditablePoint> vertices = new ArrayList<ILcd3DEditablePoint>();
    double b = 0.5 * baseWidth;
    double t = 0.5 * topWidth;
    // Halving centres the shape: base 4, top 2 and height 6 put the base corners at (±2, ±2, -3)
    // and the top corners at (±1, ±1, 3).
    double z = 0.5 * height;
    // Vertices 0 to 3 go counterclockwise around the base seen from +Z, 4 to 7 around the top in
    // the same order, so vertex k + 4 lies above vertex k.
    vertices.add(alignPoint(new TLcdXYZPoint(-b, -b, -z)));
    vertices.add(alignPoint(new TLcdXYZPoint(b, -b, -z)));
    vertices.add(alignPoint(new TLcdXYZPoint(b, b, -z)));
    vertices.add(alignPoint(new TLcdXYZPoint(-b, b, -z)));
    // With topWidth 0, t is 0 and vertices 4 to 7 all fall on (0, 0, z): the top quad has no area
    // and each side quad has the shape of a triangle.
    vertices.add(alignPoint(new TLcdXYZPoint(-t, -t, z)));
    vertices.add(alignPoint(new TLcdXYZPoint(t, -t, z)));
    vertices.add(alignPoint(new TLcdXYZPoint(t, t, z)));
    vertices.add(alignPoint(new TLcdXYZPoint(-t, t, z)));
    return vertices;
  }

  @Override
  protected List<ILcd3DEditablePoint> createNormals() {
    // One normal per face, in the order of the faces: -Y, +X, +Y, -X, base, top. The side normals lean
    // outward by the slope of the sides.
    double slope = 0.5 * (baseWidth - topWidth);
    // slope is how far each side moves inward over the full height, so (horizontal, vertical) is
    // the unit vector perpendicular to the side. For example, base 2, top 0 and height 2 give
    // slope 1, length √5 ≈ 2.236, horizontal ≈ 0.894 and vertical ≈ 0.447.
    double length = Math.sqrt(height * height + slope * slope);
    // Height 0 with equal widths makes length 0; the fallback gives horizontal side normals
    // instead of dividing by zero.
    double horizontal = length == 0 ? 1 : height / length;
    double vertical = length == 0 ? 0 : slope / length;
    List<ILcd3DEditablePoint> normals = new ArrayList<ILcd3DEditablePoint>();
    // The side normals go through the same alignPoint as the vertices, so they follow the faces
    // into the chosen orientation.
    normals.add(alignPoint(new TLcdXYZPoint(0., -horizontal, vertical)));
    normals.add(alignPoint(new TLcdXYZPoint(horizontal, 0., vertical)));
    normals.add(alignPoint(new TLcdXYZPoint(0., horizontal, vertical)));
    normals.add(alignPoint(new TLcdXYZPoint(-horizontal, 0., vertical)));
    // The base and top normals are exactly -Z and +Z before alignment, whatever the widths are.
    normals.add(alignPoint(new TLcdXYZPoint(0., 0., -1.)));
    normals.add(alignPoint(new TLcdXYZPoint(0., 0., 1.)));
    return normals;
  }

  @Override
  protected List<ILcd2DEditablePoint> createTexCoords() {
    // Every face maps its four corners to these four coordinates in order.
    List<ILcd2DEditablePoint> texCoords = new ArrayList<ILcd2DEditablePoint>();
    texCoords.add(new TLcdXYPoint(0., 0.));
    texCoords.add(new TLcdXYPoint(1., 0.));
    texCoords.add(new TLcdXYPoint(1., 1.));
    texCoords.add(new TLcdXYPoint(0., 1.));
    return texCoords;
  }

  @Override
  protected List<ILcd3DPrimitive> createPrimitives() {
    List<ILcd3DPrimitive> primitives = new ArrayList<ILcd3DPrimitive>();
    // Each face is counterclockwise seen from outside; the base lists its ring in reverse.
    addFace(primitives, Arrays.asList(0, 1, 5, 4), 0);
    addFace(primitives, Arrays.asList(1, 2, 6, 5), 1);
    addFace(primitives, Arrays.asList(2, 3, 7, 6), 2);
    addFace(primitives, Arrays.asList(3, 0, 4, 7), 3);
    // Reversing the base ring makes it counterclockwise seen from below, which matches normal 4
    // (0, 0, -1).
    addFace(primitives, Arrays.asList(3, 2, 1, 0), 4);
    addFace(primitives, Arrays.asList(4, 5, 6, 7), 5);
    return primitives;
  }

  private static void addFace(List<ILcd3DPrimitive> aPrimitivesSFCT, List<Integer> aVertexIndices, int aNormalIndex) {
    // All four corners use the same normal index, so each face is shaded flat. Texture indices 0
    // to 3 match the vertex order.
    aPrimitivesSFCT.add(new TLinDefault3DPrimitive(TLcd3DPrimitiveType.QUADS,
                                                   aVertexIndices,
                                                   Arrays.asList(aNormalIndex, aNormalIndex, aNormalIndex, aNormalIndex),
                                                   Arrays.asList(0, 1, 2, 3)));
  }

  private ILcd3DEditablePoint alignPoint(ILcd3DEditablePoint aPointSFCT) {
    // Z_ALIGNED and any other value return the point as it was built.
    switch (axisOrientation) {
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
