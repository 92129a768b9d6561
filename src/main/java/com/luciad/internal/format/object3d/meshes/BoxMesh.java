/*
 * Builds an axis-aligned box mesh centred on the origin from three edge lengths. The overridden
 * create methods give CachedMesh eight shared corner vertices, six face normals, four texture
 * coordinates and six quad primitives. The primitives refer to the other lists only by index. The
 * order of vertices, normals and texture coordinates must therefore match the indices used in
 * createPrimitives and addFace.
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
 * Creates a box from (-1/2 * X, -1/2 * Y, -1/2 * Z) to (1/2 * X, 1/2 * Y, 1/2 * Z).
 */
public class BoxMesh extends CachedMesh {

  private final double sizeX;
  private final double sizeY;
  private final double sizeZ;

  /**
   * The sizes are full edge lengths and none are checked; a zero size flattens the box onto a
   * plane.
   */
  public BoxMesh(double aSizeX, double aSizeY, double aSizeZ) {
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
    // Halving centres the box: sizes 2, 4 and 6 put the corners at (±1, ±2, ±3).
    double sx = 0.5 * sizeX;
    double sy = 0.5 * sizeY;
    double sz = 0.5 * sizeZ;
    // Vertices 0 to 3 go counterclockwise around the bottom seen from +Z, 4 to 7 around the top in
    // the same order, so vertex k + 4 lies above vertex k.
    vertices.add(new TLcdXYZPoint(-sx, -sy, -sz));
    vertices.add(new TLcdXYZPoint(sx, -sy, -sz));
    vertices.add(new TLcdXYZPoint(sx, sy, -sz));
    vertices.add(new TLcdXYZPoint(-sx, sy, -sz));
    vertices.add(new TLcdXYZPoint(-sx, -sy, sz));
    vertices.add(new TLcdXYZPoint(sx, -sy, sz));
    vertices.add(new TLcdXYZPoint(sx, sy, sz));
    vertices.add(new TLcdXYZPoint(-sx, sy, sz));
    return vertices;
  }

  @Override
  protected List<ILcd3DEditablePoint> createNormals() {
    // One normal per face, in the order of the faces: -Y, +X, +Y, -X, bottom, top.
    List<ILcd3DEditablePoint> normals = new ArrayList<ILcd3DEditablePoint>();
    // Index 0 is used by face 0, 1, 5, 4, whose vertices all have y = -sy, so this normal points
    // straight out of that face.
    normals.add(new TLcdXYZPoint(0., -1., 0.));
    normals.add(new TLcdXYZPoint(1., 0., 0.));
    normals.add(new TLcdXYZPoint(0., 1., 0.));
    normals.add(new TLcdXYZPoint(-1., 0., 0.));
    normals.add(new TLcdXYZPoint(0., 0., -1.));
    normals.add(new TLcdXYZPoint(0., 0., 1.));
    return normals;
  }

  @Override
  protected List<ILcd2DEditablePoint> createTexCoords() {
    // Every face maps its four corners to these four coordinates in order.
    List<ILcd2DEditablePoint> texCoords = new ArrayList<ILcd2DEditablePoint>();
    // The order runs counterclockwise from (0, 0), like the first four vertex indices of every
    // face, so each face shows the whole texture once.
    texCoords.add(new TLcdXYPoint(0., 0.));
    texCoords.add(new TLcdXYPoint(1., 0.));
    texCoords.add(new TLcdXYPoint(1., 1.));
    texCoords.add(new TLcdXYPoint(0., 1.));
    return texCoords;
  }

  @Override
  protected List<ILcd3DPrimitive> createPrimitives() {
    List<ILcd3DPrimitive> primitives = new ArrayList<ILcd3DPrimitive>();
    // Each face is counterclockwise seen from outside; the bottom lists its ring in reverse.
    addFace(primitives, Arrays.asList(0, 1, 5, 4), 0);
    // Face 1, 2, 6, 5 lies on x = +sx and takes normal 1 (+X); faces 2 and 3 continue around the
    // sides in the same way.
    addFace(primitives, Arrays.asList(1, 2, 6, 5), 1);
    addFace(primitives, Arrays.asList(2, 3, 7, 6), 2);
    addFace(primitives, Arrays.asList(3, 0, 4, 7), 3);
    // Reversing the bottom ring makes it counterclockwise seen from -Z, which matches normal 4 (0,
    // 0, -1).
    addFace(primitives, Arrays.asList(3, 2, 1, 0), 4);
    // The top ring keeps the vertex order 4 to 7, counterclockwise seen from +Z, and matches
    // normal 5.
    addFace(primitives, Arrays.asList(4, 5, 6, 7), 5);
    return primitives;
  }

  private static void addFace(List<ILcd3DPrimitive> aPrimitivesSFCT, List<Integer> aVertexIndices, int aNormalIndex) {
    // All four corners use the same normal index, so each face is shaded flat even though corners
    // are shared between faces. Texture indices 0 to 3 match the vertex order.
    aPrimitivesSFCT.add(new TLinDefault3DPrimitive(TLcd3DPrimitiveType.QUADS,
                                                   aVertexIndices,
                                                   Arrays.asList(aNormalIndex, aNormalIndex, aNormalIndex, aNormalIndex),
                                                   Arrays.asList(0, 1, 2, 3)));
  }
}
