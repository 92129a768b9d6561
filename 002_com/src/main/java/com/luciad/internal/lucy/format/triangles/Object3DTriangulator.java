/*
 * Turns every primitive of a 3D mesh into separate three-point Polygon3D triangles appended to a
 * list the caller supplies, optionally passing each through a morphing function first. Triangle
 * lists, strips, fans and quads are supported. Any other primitive type throws
 * IllegalArgumentException, after triangles from earlier primitives have already been appended.
 * Each vertex reference is resolved to a mesh vertex index, and that corner's coordinates are
 * copied out of the mesh into a new point.
 */
package com.luciad.internal.lucy.format.triangles;

import com.luciad.format.object3d.Object3DMesh;
import com.luciad.format.object3d.Primitive3D;
import com.luciad.format.object3d.PrimitiveType;
import com.luciad.shape.shape3d.Point3D;
import com.luciad.shape.shape3d.Polygon3D;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.util.List;

public class Object3DTriangulator {
  private Object3DTriangulator() {
  }

  /**
   * Same as the three-argument form with no morph; the list is only appended to, never cleared.
   */
  public static void triangulate(Object3DMesh mesh, List<Polygon3D> triangles) {
    triangulate(mesh, null, triangles);
  }

  /**
   * Triangles are appended in primitive order, and within a primitive in reference order.
   */
  public static void triangulate(Object3DMesh mesh, ILcdMorphingFunction<Polygon3D, Polygon3D> morph, List<Polygon3D> triangles) {
    for(int primitiveIndex = 0; primitiveIndex < mesh.getPrimitiveCount(); ++primitiveIndex) {
      Primitive3D primitive = mesh.getPrimitive(primitiveIndex);
      PrimitiveType type = primitive.getType();
      if (type == PrimitiveType.TRIANGLES) {
        // Reads references in groups of three, so the count is expected to be a multiple of three;
        // six references yield (0,1,2) and (3,4,5).
        for(int index = 0; index < primitive.getVertexReferenceCount(); index += 3) {
          int vertex1 = primitive.getVertexReference(index).getVertexIndex();
          int vertex2 = primitive.getVertexReference(index + 1).getVertexIndex();
          int vertex3 = primitive.getVertexReference(index + 2).getVertexIndex();
          // A fresh polygon is built per triangle because it is stored in the list; reusing one
          // would make every entry the same object.
          Polygon3D triangle = new Polygon3D();
          Point3D point1 = new Point3D();
          Point3D point2 = new Point3D();
          Point3D point3 = new Point3D();
          mesh.getPoint(vertex1, point1);
          mesh.getPoint(vertex2, point2);
          mesh.getPoint(vertex3, point3);
          triangle.insert3DPoint(0, point1.getX(), point1.getY(), point1.getZ());
          triangle.insert3DPoint(1, point2.getX(), point2.getY(), point2.getZ());
          triangle.insert3DPoint(2, point3.getX(), point3.getY(), point3.getZ());
          addTriangle(triangle, morph, triangles);
        }
      } else if (type == PrimitiveType.TRIANGLE_STRIP) {
        // A strip of n references gives n-2 triangles, and none when n is below three. With five
        // references, index 0 gives (0,1,2), index 1 gives (1,3,2) and index 2 gives (2,3,4).
        for(int index = 0; index < primitive.getVertexReferenceCount() - 2; ++index) {
          int second;
          int third;
          // Every other strip triangle swaps its last two corners to keep the same winding.
          if (index % 2 == 0) {
            second = index + 1;
            third = index + 2;
          } else {
            second = index + 2;
            third = index + 1;
          }

          int vertex1 = primitive.getVertexReference(index).getVertexIndex();
          int vertex2 = primitive.getVertexReference(second).getVertexIndex();
          int vertex3 = primitive.getVertexReference(third).getVertexIndex();
          Polygon3D triangle = new Polygon3D();
          Point3D point1 = new Point3D();
          Point3D point2 = new Point3D();
          Point3D point3 = new Point3D();
          mesh.getPoint(vertex1, point1);
          mesh.getPoint(vertex2, point2);
          mesh.getPoint(vertex3, point3);
          triangle.insert3DPoint(0, point1.getX(), point1.getY(), point1.getZ());
          triangle.insert3DPoint(1, point2.getX(), point2.getY(), point2.getZ());
          triangle.insert3DPoint(2, point3.getX(), point3.getY(), point3.getZ());
          addTriangle(triangle, morph, triangles);
        }
      } else if (type == PrimitiveType.TRIANGLE_FAN) {
        // Every triangle shares reference 0; five references give (0,1,2), (0,2,3) and (0,3,4),
        // and fewer than three give none.
        for(int index = 1; index < primitive.getVertexReferenceCount() - 1; ++index) {
          int vertex1 = primitive.getVertexReference(0).getVertexIndex();
          int vertex2 = primitive.getVertexReference(index).getVertexIndex();
          int vertex3 = primitive.getVertexReference(index + 1).getVertexIndex();
          Polygon3D triangle = new Polygon3D();
          Point3D point1 = new Point3D();
          Point3D point2 = new Point3D();
          Point3D point3 = new Point3D();
          mesh.getPoint(vertex1, point1);
          mesh.getPoint(vertex2, point2);
          mesh.getPoint(vertex3, point3);
          triangle.insert3DPoint(0, point1.getX(), point1.getY(), point1.getZ());
          triangle.insert3DPoint(1, point2.getX(), point2.getY(), point2.getZ());
          triangle.insert3DPoint(2, point3.getX(), point3.getY(), point3.getZ());
          addTriangle(triangle, morph, triangles);
        }
      } else {
        // Only QUADS reaches the loop below; any other type stops the whole call and leaves
        // earlier triangles in the list.
        if (type != PrimitiveType.QUADS) {
          throw new IllegalArgumentException("TLcd3DPrimitiveType " + type + " not supported yet");
        }

        // Each quad is split into two triangles along its first-to-third diagonal.
        for(int index = 0; index < primitive.getVertexReferenceCount(); index += 4) {
          // A quad with references a, b, c, d produces (a,b,c) and then (a,c,d); the count is
          // expected to be a multiple of four.
          int vertex1 = primitive.getVertexReference(index).getVertexIndex();
          int vertex2 = primitive.getVertexReference(index + 1).getVertexIndex();
          int vertex3 = primitive.getVertexReference(index + 2).getVertexIndex();
          int vertex4 = primitive.getVertexReference(index + 3).getVertexIndex();
          Polygon3D firstTriangle = new Polygon3D();
          Point3D point1 = new Point3D();
          Point3D point2 = new Point3D();
          Point3D point3 = new Point3D();
          mesh.getPoint(vertex1, point1);
          mesh.getPoint(vertex2, point2);
          mesh.getPoint(vertex3, point3);
          firstTriangle.insert3DPoint(0, point1.getX(), point1.getY(), point1.getZ());
          firstTriangle.insert3DPoint(1, point2.getX(), point2.getY(), point2.getZ());
          firstTriangle.insert3DPoint(2, point3.getX(), point3.getY(), point3.getZ());
          addTriangle(firstTriangle, morph, triangles);
          Polygon3D secondTriangle = new Polygon3D();
          Point3D point4 = new Point3D();
          Point3D point5 = new Point3D();
          Point3D point6 = new Point3D();
          mesh.getPoint(vertex1, point4);
          mesh.getPoint(vertex3, point5);
          mesh.getPoint(vertex4, point6);
          secondTriangle.insert3DPoint(0, point4.getX(), point4.getY(), point4.getZ());
          secondTriangle.insert3DPoint(1, point5.getX(), point5.getY(), point5.getZ());
          secondTriangle.insert3DPoint(2, point6.getX(), point6.getY(), point6.getZ());
          addTriangle(secondTriangle, morph, triangles);
        }
      }
    }

  }

  private static void addTriangle(Polygon3D triangle, ILcdMorphingFunction<Polygon3D, Polygon3D> morph, List<Polygon3D> triangles) {
    // When a morph is given, its result is stored instead of the triangle that was built; without
    // one, the triangle is added as built.
    if (morph != null) {
      triangle = (Polygon3D)morph.morph(triangle);
    }

    triangles.add(triangle);
  }
}
