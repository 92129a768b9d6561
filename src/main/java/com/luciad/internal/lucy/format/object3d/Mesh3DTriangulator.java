/*
 * Turns each primitive of a 3D mesh into separate three-point TLcdXYZPolygon triangles, appended
 * to a caller-supplied list. triangulate walks the primitives in order and maps each group of
 * elements to vertex indices. For each triangle it copies the vertex coordinates into a new
 * polygon and passes it to addTriangle, which applies the optional morphing function before adding
 * it. The list is only appended to, so existing entries are kept.
 */
package com.luciad.internal.lucy.format.object3d;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.util.List;

/**
 * Utility class that is capable of disassembling a ILcd3DMesh into a list of TLcdXYZPolygon objects (i.e.,
 * triangles). Triangle, triangle strip, triangle fan and quad primitives are supported.
 */
public class Mesh3DTriangulator {

  // Class is not intended to be instantiated.
  private Mesh3DTriangulator() {
  }

  /**
   * Disassemble the specified mesh into separate triangles.
   *
   * @param aMesh             The mesh to be disassembled.
   * @param aTriangles        A list to put the triangles in.
   */
  public static void triangulate(ILcd3DMesh aMesh, List<TLcdXYZPolygon> aTriangles) {
    // With a null morpher, addTriangle adds each triangle unchanged.
    triangulate(aMesh, null, aTriangles);
  }

  /**
   * Disassemble the specified mesh into separate morphed triangles.
   *
   * @param aMesh             The mesh to be disassembled.
   * @param aMorpher          A morphing function that is applied to each triangle of the mesh, or null.
   * @param aTriangles        A list to put the triangles in.
   */
  public static void triangulate(ILcd3DMesh aMesh,
                                 ILcdMorphingFunction<TLcdXYZPolygon, TLcdXYZPolygon> aMorpher,
                                 List<TLcdXYZPolygon> aTriangles) {
    for (int i = 0; i < aMesh.getPrimitiveCount(); i++) {
      ILcd3DPrimitive primitive = aMesh.getPrimitive(i);
      TLcd3DPrimitiveType type = primitive.getPrimitiveType();
      if (type == TLcd3DPrimitiveType.TRIANGLES) {
        // Each consecutive group of three elements forms one triangle, so six elements give the
        // triangles (0,1,2) and (3,4,5).
        for (int j = 0; j < primitive.getElementCount(); j += 3) {
          int i0 = primitive.getElement(j).getVertexIndex();
          int i1 = primitive.getElement(j + 1).getVertexIndex();
          int i2 = primitive.getElement(j + 2).getVertexIndex();
          TLcdXYZPolygon triangle = new TLcdXYZPolygon();
          TLcdXYZPoint p1 = new TLcdXYZPoint();
          TLcdXYZPoint p2 = new TLcdXYZPoint();
          TLcdXYZPoint p3 = new TLcdXYZPoint();
          // Elements hold vertex indices, not coordinates; getVertexSFCT fills the supplied point
          // with the vertex at that index, whose coordinates are then inserted at polygon
          // positions 0 to 2.
          aMesh.getVertexSFCT(i0, p1);
          aMesh.getVertexSFCT(i1, p2);
          aMesh.getVertexSFCT(i2, p3);
          triangle.insert3DPoint(0, p1.getX(), p1.getY(), p1.getZ());
          triangle.insert3DPoint(1, p2.getX(), p2.getY(), p2.getZ());
          triangle.insert3DPoint(2, p3.getX(), p3.getY(), p3.getZ());
          addTriangle(triangle, aMorpher, aTriangles);
        }
      } else if (type == TLcd3DPrimitiveType.TRIANGLE_STRIP) {
        // A strip of n elements gives n - 2 triangles, each reusing the previous two elements; a
        // strip with fewer than three elements gives none.
        for (int j = 0; j < primitive.getElementCount() - 2; j++) {
          int j1, j2;
          // On odd steps the last two indices swap to keep the winding order consistent, so
          // elements 0 to 4 give (0,1,2), (1,3,2) and (2,3,4).
          if (j % 2 == 0) {
            j1 = j + 1;
            j2 = j + 2;
          } else {
            j1 = j + 2;
            j2 = j + 1;
          }
          int i0 = primitive.getElement(j).getVertexIndex();
          int i1 = primitive.getElement(j1).getVertexIndex();
          int i2 = primitive.getElement(j2).getVertexIndex();
          TLcdXYZPolygon triangle = new TLcdXYZPolygon();
          TLcdXYZPoint p1 = new TLcdXYZPoint();
          TLcdXYZPoint p2 = new TLcdXYZPoint();
          TLcdXYZPoint p3 = new TLcdXYZPoint();
          aMesh.getVertexSFCT(i0, p1);
          aMesh.getVertexSFCT(i1, p2);
          aMesh.getVertexSFCT(i2, p3);
          triangle.insert3DPoint(0, p1.getX(), p1.getY(), p1.getZ());
          triangle.insert3DPoint(1, p2.getX(), p2.getY(), p2.getZ());
          triangle.insert3DPoint(2, p3.getX(), p3.getY(), p3.getZ());
          addTriangle(triangle, aMorpher, aTriangles);
        }
      } else if (type == TLcd3DPrimitiveType.TRIANGLE_FAN) {
        // A fan of n elements gives n - 2 triangles that all share element 0; with five elements
        // they are (0,1,2), (0,2,3) and (0,3,4).
        for (int j = 1; j < primitive.getElementCount() - 1; j++) {
          int i0 = primitive.getElement(0).getVertexIndex();
          int i1 = primitive.getElement(j).getVertexIndex();
          int i2 = primitive.getElement(j + 1).getVertexIndex();
          TLcdXYZPolygon triangle = new TLcdXYZPolygon();
          TLcdXYZPoint p1 = new TLcdXYZPoint();
          TLcdXYZPoint p2 = new TLcdXYZPoint();
          TLcdXYZPoint p3 = new TLcdXYZPoint();
          aMesh.getVertexSFCT(i0, p1);
          aMesh.getVertexSFCT(i1, p2);
          aMesh.getVertexSFCT(i2, p3);
          triangle.insert3DPoint(0, p1.getX(), p1.getY(), p1.getZ());
          triangle.insert3DPoint(1, p2.getX(), p2.getY(), p2.getZ());
          triangle.insert3DPoint(2, p3.getX(), p3.getY(), p3.getZ());
          addTriangle(triangle, aMorpher, aTriangles);
        }
      } else if (type == TLcd3DPrimitiveType.QUADS) {
        // Each group of four elements is one quad, split along the diagonal from its first vertex
        // to its third into two triangles.
        for (int j = 0; j < primitive.getElementCount(); j += 4) {
          int i0 = primitive.getElement(j).getVertexIndex();
          int i1 = primitive.getElement(j + 1).getVertexIndex();
          int i2 = primitive.getElement(j + 2).getVertexIndex();
          int i3 = primitive.getElement(j + 3).getVertexIndex();
          TLcdXYZPolygon triangle = new TLcdXYZPolygon();
          TLcdXYZPoint p1 = new TLcdXYZPoint();
          TLcdXYZPoint p2 = new TLcdXYZPoint();
          TLcdXYZPoint p3 = new TLcdXYZPoint();
          aMesh.getVertexSFCT(i0, p1);
          aMesh.getVertexSFCT(i1, p2);
          aMesh.getVertexSFCT(i2, p3);
          triangle.insert3DPoint(0, p1.getX(), p1.getY(), p1.getZ());
          triangle.insert3DPoint(1, p2.getX(), p2.getY(), p2.getZ());
          triangle.insert3DPoint(2, p3.getX(), p3.getY(), p3.getZ());
          addTriangle(triangle, aMorpher, aTriangles);

          // The second triangle reuses i0 and i2 so that both halves share that diagonal: the quad
          // (a,b,c,d) becomes (a,b,c) and (a,c,d).
          TLcdXYZPolygon triangle2 = new TLcdXYZPolygon();
          p1 = new TLcdXYZPoint();
          p2 = new TLcdXYZPoint();
          p3 = new TLcdXYZPoint();
          aMesh.getVertexSFCT(i0, p1);
          aMesh.getVertexSFCT(i2, p2);
          aMesh.getVertexSFCT(i3, p3);
          triangle2.insert3DPoint(0, p1.getX(), p1.getY(), p1.getZ());
          triangle2.insert3DPoint(1, p2.getX(), p2.getY(), p2.getZ());
          triangle2.insert3DPoint(2, p3.getX(), p3.getY(), p3.getZ());
          addTriangle(triangle2, aMorpher, aTriangles);
        }
      } else {
        // Any other primitive type ends the whole call, and triangles from earlier primitives stay
        // in the list.
        throw new IllegalArgumentException("TLcd3DPrimitiveType " + type + " not supported yet");
      }
    }
  }

  private static void addTriangle(TLcdXYZPolygon aTriangle, ILcdMorphingFunction<TLcdXYZPolygon, TLcdXYZPolygon> aMorpher,
                                  List<TLcdXYZPolygon> aTriangles) {
    if (aMorpher != null) {
      // The morpher's result replaces the triangle and is what gets added, so it may be a
      // different polygon from the one passed in.
      aTriangle = aMorpher.morph(aTriangle);
    }
    aTriangles.add(aTriangle);
  }
}
