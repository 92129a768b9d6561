package com.luciad.internal.format.object3d.a;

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
 * Defines a box, with the origin as center.<br>
 * The box is drawn as three lines along the X-, Y- and Z-axis.
 */
public class BoxGeometry extends AbstractMesh {

  private final double width;
  private final double depth;
  private final double height;

  /**
   * Creates a new BoxGeometry object, with the origin as center.
   *
   * @param width The box size along the X-axis.
   * @param depth The box size along the Y-axis.
   * @param height The box size along the Z-axis.
   */
  public BoxGeometry(double width, double depth, double height) {
    this.width = width;
    this.depth = depth;
    this.height = height;
  }

  /**
   * Returns the width of the box, along the X-axis.
   *
   * @return the width
   */
  public double getWidth() {
    return width;
  }

  /**
   * Returns the depth of the box, along the Y-axis.
   *
   * @return the depth
   */
  public double getDepth() {
    return depth;
  }

  /**
   * Returns the height of the box, along the Z-axis.
   *
   * @return the height
   */
  public double getHeight() {
    return height;
  }

  /**
   * Six vertices, two end points per axis, each pair symmetric about the origin; a width of 2
   * gives x from -1 to 1.
   */
  @Override
  protected List<ILcd3DEditablePoint> createVertices() {
    List<ILcd3DEditablePoint> vertices = new ArrayList<ILcd3DEditablePoint>();
    
    // the end points of one line per axis
    double xHalf = width * 0.5;
    double yHalf = depth * 0.5;
    double zHalf = height * 0.5;
    vertices.add(new Point3D(-xHalf, 0.0, 0.0));
    vertices.add(new Point3D(xHalf, 0.0, 0.0));
    vertices.add(new Point3D(0.0, -yHalf, 0.0));
    vertices.add(new Point3D(0.0, yHalf, 0.0));
    vertices.add(new Point3D(0.0, 0.0, -zHalf));
    vertices.add(new Point3D(0.0, 0.0, zHalf));
    return vertices;
  }

  /**
   * The primitive maps the X and Y lines to the first two normals and the Z line to the third, so
   * each line gets a normal perpendicular to it.
   */
  @Override
  protected List<ILcd3DEditablePoint> createNormals() {
    List<ILcd3DEditablePoint> normals = new ArrayList<ILcd3DEditablePoint>();
    normals.add(new Point3D(0.0, 0.0, 1.0));
    normals.add(new Point3D(0.0, 0.0, 1.0));
    normals.add(new Point3D(1.0, 0.0, 0.0));
    return normals;
  }

  /**
   * A single coordinate, which every vertex references through index 0.
   */
  @Override
  protected List<ILcd2DEditablePoint> createTexCoords() {
    List<ILcd2DEditablePoint> texCoords = new ArrayList<ILcd2DEditablePoint>();
    texCoords.add(new MutablePoint2D(0.0, 0.0));
    return texCoords;
  }

  @Override
  protected List<Primitive> createPrimitives() {
    List<Primitive> primitives = new ArrayList<Primitive>();

    // LINES takes consecutive pairs, giving the segments 0-1, 2-3 and 4-5.
    primitives.add(
        new IndexedPrimitive(
            PrimitiveType.LINES,
            Arrays.asList(0, 1, 2, 3, 4, 5),
            Arrays.asList(0, 0, 1, 1, 2, 2),
            Arrays.asList(0, 0, 0, 0, 0, 0)
        )
    );

    return primitives;
  }
}
