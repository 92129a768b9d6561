/*
 * Builds a line mesh of three axis segments centred on the origin, each as long as its size value
 * along its own axis. The four create methods each return a new list, and the index lists in
 * createPrimitives point into the vertex, normal and texture-coordinate lists, so the order in
 * which those lists are filled must stay in step with them.
 */
package com.luciad.internal.format.object3d.meshes;

import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Create x, y, and the z axis from (-1/2 * X, -1/2 * Y, ...) to (1/2 * X, 1/2 * Y, ...)
 */
public class Axes extends CachedMesh {

  private final double sizeX;
  private final double sizeY;
  private final double sizeZ;

  public Axes(double aSizeX, double aSizeY, double aSizeZ) {
    sizeX = aSizeX;
    sizeY = aSizeY;
    sizeZ = aSizeZ;
  }

  public double getSizeX() {
    return sizeX;
  }

  public double getSizeY() {
    return sizeY;
  }

  public double getSizeZ() {
    return sizeZ;
  }

  @Override
  protected List<ILcd3DEditablePoint> createVertices() {
    List<ILcd3DEditablePoint> vertices = new ArrayList<ILcd3DEditablePoint>();
    // Half of each size, so a size of 4 gives endpoints at -2 and 2 on that axis; a negative size
    // only swaps the two endpoints.
    double sx = 0.5f * sizeX;
    double sy = 0.5f * sizeY;
    double sz = 0.5f * sizeZ;
    /* X axis */
    vertices.add(new TLcdXYZPoint(-sx, 0., 0.));
    vertices.add(new TLcdXYZPoint(sx, 0., 0.));
    /* Y */
    vertices.add(new TLcdXYZPoint(0., -sy, 0.));
    vertices.add(new TLcdXYZPoint(0., sy, 0.));
    /* Z */
    vertices.add(new TLcdXYZPoint(0., 0., -sz));
    vertices.add(new TLcdXYZPoint(0., 0., sz));

    return vertices;
  }

  @Override
  protected List<ILcd3DEditablePoint> createNormals() {
    List<ILcd3DEditablePoint> normals = new ArrayList<ILcd3DEditablePoint>();
    /* Just create one normal for each axis */
    normals.add(new TLcdXYZPoint(0., 0., 1.));
    normals.add(new TLcdXYZPoint(0., 0., 1.));
    normals.add(new TLcdXYZPoint(1., 0., 0.));

    return normals;
  }

  @Override
  protected List<ILcd2DEditablePoint> createTexCoords() {
    List<ILcd2DEditablePoint> texCoords = new ArrayList<ILcd2DEditablePoint>();
    /* Just one texture coordinate is available */
    texCoords.add(new TLcdXYPoint(0., 0.));

    return texCoords;
  }

  @Override
  protected List<ILcd3DPrimitive> createPrimitives() {
    // Vertex pairs 0-1, 2-3 and 4-5 form the three segments; the second index list gives each pair
    // normal 0, 1 or 2, and the third uses the single texture coordinate for every vertex.
    List<ILcd3DPrimitive> primitives = new ArrayList<ILcd3DPrimitive>();

    /* All three axes as one line primitive */
    primitives.add(new TLinDefault3DPrimitive(TLcd3DPrimitiveType.LINES,
                                              Arrays.asList(0, 1, 2, 3, 4, 5),
                                              Arrays.asList(0, 0, 1, 1, 2, 2),
                                              Arrays.asList(0, 0, 0, 0, 0, 0)));

    return primitives;
  }
}
