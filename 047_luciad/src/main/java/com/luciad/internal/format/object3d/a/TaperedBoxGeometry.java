package com.luciad.internal.format.object3d.a;

import com.luciad.format.object3d.Alignment;
import com.luciad.format.object3d.Primitive;
import com.luciad.format.object3d.PrimitiveType;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Defines a 3D box shaped as a square frustum, with a bottom and a top face.
 * The box is aligned along the Z-axis unless another alignment is chosen, with the origin as center.
 */
public class TaperedBoxGeometry extends AbstractMesh {

  private final double bottomWidth;
  private final double topWidth;
  private final double height;
  private final Alignment alignment;

  /**
   * Creates a new TaperedBoxGeometry object, with the origin as center.
   *
   * @param bottomWidth The bottom width, along the X-axis.
   * @param topWidth The top width, along the X-axis.
   * @param height The height of the box, along the Z-axis.
   * @param alignment The orientation used for the geometry's vertices.
   */
  public TaperedBoxGeometry(double bottomWidth, double topWidth, double height, Alignment alignment) {
    this.bottomWidth = bottomWidth;
    this.topWidth = topWidth;
    this.height = height;
    this.alignment = alignment;
  }

  /**
   * Returns the alignment used for the box's vertices.
   *
   * @return the alignment
   */
  public Alignment getAlignment() {
    return alignment;
  }

  /**
   * Returns the bottom width of the box-shaped frustum, along the X-axis.
   *
   * @return the bottom width
   */
  public double getBottomWidth() {
    return bottomWidth;
  }

  /**
   * Returns the top width of the box-shaped frustum, along the X-axis.
   *
   * @return the top width
   */
  public double getTopWidth() {
    return topWidth;
  }

  /**
   * Returns the height of the box-shaped frustum, along the Z-axis.
   *
   * @return the height
   */
  public double getHeight() {
    return height;
  }

  @Override
  protected List<ILcd3DEditablePoint> createVertices() {
    List<ILcd3DEditablePoint> vertices = new ArrayList<ILcd3DEditablePoint>();
    // The cross-section is square, since both x and y come from the width. A bottom width of 2 and
    // a top width of 1 put the bottom corners at plus or minus 1 and the top corners at plus or
    // minus 0.5.
    double x0 = 0.5 * bottomWidth;
    double y0 = 0.5 * bottomWidth;
    double x1 = 0.5 * topWidth;
    double y1 = 0.5 * topWidth;
    double z = 0.5 * height;
    // Vertices 0 to 3 go counterclockwise around the bottom seen from +Z, and 4 to 7 repeat that
    // order on top, so vertex k + 4 lies above vertex k.
    vertices.add(alignVertex(alignment, new Point3D(-x0, -y0, -z)));
    vertices.add(alignVertex(alignment, new Point3D(x0, -y0, -z)));
    vertices.add(alignVertex(alignment, new Point3D(x0, y0, -z)));
    vertices.add(alignVertex(alignment, new Point3D(-x0, y0, -z)));
    vertices.add(alignVertex(alignment, new Point3D(-x1, -y1, z)));
    vertices.add(alignVertex(alignment, new Point3D(x1, -y1, z)));
    vertices.add(alignVertex(alignment, new Point3D(x1, y1, z)));
    vertices.add(alignVertex(alignment, new Point3D(-x1, y1, z)));
    return vertices;
  }

  @Override
  protected List<ILcd3DEditablePoint> createNormals() {
    // One normal per face, in the order the faces are built: -Y, +X, +Y, -X, bottom, top. Side
    // normals stay axis-aligned whatever the taper.
    List<ILcd3DEditablePoint> normals = new ArrayList<ILcd3DEditablePoint>();
    normals.add(alignVertex(alignment, new Point3D(0.0, -1.0, 0.0)));
    normals.add(alignVertex(alignment, new Point3D(1.0, 0.0, 0.0)));
    normals.add(alignVertex(alignment, new Point3D(0.0, 1.0, 0.0)));
    normals.add(alignVertex(alignment, new Point3D(-1.0, 0.0, 0.0)));
    normals.add(alignVertex(alignment, new Point3D(0.0, 0.0, -1.0)));
    normals.add(alignVertex(alignment, new Point3D(0.0, 0.0, 1.0)));
    return normals;
  }

  @Override
  protected List<ILcd2DEditablePoint> createTexCoords() {
    // Every face maps its four corners to these four coordinates in order, so each face shows the
    // whole texture.
    List<ILcd2DEditablePoint> texCoords = new ArrayList<ILcd2DEditablePoint>();
    texCoords.add(new MutablePoint2D(0.0, 0.0));
    texCoords.add(new MutablePoint2D(1.0, 0.0));
    texCoords.add(new MutablePoint2D(1.0, 1.0));
    texCoords.add(new MutablePoint2D(0.0, 1.0));
    return texCoords;
  }

  @Override
  protected List<Primitive> createPrimitives() {
    List<Primitive> primitives = new ArrayList<Primitive>();

    // Each side face runs along its bottom edge and then back along its top edge, which is
    // counterclockwise seen from outside.
    primitives.add(new IndexedPrimitive(
        PrimitiveType.QUADS,
        Arrays.asList(0, 1, 5, 4),
        Arrays.asList(0, 0, 0, 0),
        Arrays.asList(0, 1, 2, 3)
    ));
    primitives.add(new IndexedPrimitive(
        PrimitiveType.QUADS,
        Arrays.asList(1, 2, 6, 5),
        Arrays.asList(1, 1, 1, 1),
        Arrays.asList(0, 1, 2, 3)
    ));
    primitives.add(new IndexedPrimitive(
        PrimitiveType.QUADS,
        Arrays.asList(2, 3, 7, 6),
        Arrays.asList(2, 2, 2, 2),
        Arrays.asList(0, 1, 2, 3)
    ));
    primitives.add(new IndexedPrimitive(
        PrimitiveType.QUADS,
        Arrays.asList(3, 0, 4, 7),
        Arrays.asList(3, 3, 3, 3),
        Arrays.asList(0, 1, 2, 3)
    ));

    // The bottom face lists its ring in reverse, so it is counterclockwise seen from -Z and faces
    // outward like the other faces.
    primitives.add(new IndexedPrimitive(
        PrimitiveType.QUADS,
        Arrays.asList(3, 2, 1, 0),
        Arrays.asList(4, 4, 4, 4),
        Arrays.asList(0, 1, 2, 3)
    ));
    primitives.add(new IndexedPrimitive(
        PrimitiveType.QUADS,
        Arrays.asList(4, 5, 6, 7),
        Arrays.asList(5, 5, 5, 5),
        Arrays.asList(0, 1, 2, 3)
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
