/*
 * Computes smoothed per-vertex normals for the triangle primitives of a text geometry and writes
 * them into a new "normals" vertex attribute. The first pass finds each triangle's unit face
 * normal and records it by vertex index and by vertex position. It also swaps each triangle
 * primitive for an index-list copy. The second pass reads those replaced primitives and averages,
 * for each vertex, the face normals at its position that lie close to its own face normal. Only
 * TRIANGLES primitives whose element count is a multiple of three are touched.
 */
package com.luciad.internal.view.paintable;

import com.luciad.format.object3d.PrimitiveType;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.geometry.text.TextGeometry;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinVertexAttribute;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.IndexList;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.render.paint.VertexDataType;
import com.luciad.view.lightspeed.render.paint.VertexSemantic;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

class NormalCalculator {

  /**
   * Minimum cosine between a vertex's own face normal and a neighbouring face normal for the
   * neighbour to be blended in. A value of 0.8 admits faces up to about 36.9 degrees apart, so
   * sharper edges keep distinct normals.
   */
  private static double smoothingThreshold = 0.8;

  public static void addSmoothNormals(TextGeometry aGeometry, TLspContext aViewRef) {
    // Maps a vertex index to the face normal of the last triangle processed that uses it. A vertex
    // shared by several triangles keeps only the latest one.
    HashMap<Integer, Point3D> textureFaceMap = new HashMap<Integer, Point3D>();

    // Maps a vertex position to the face normals of every triangle touching that position, across
    // all primitives. Split vertices with equal coordinates under Point3D equality therefore
    // smooth together.
    HashMap<Point3D, ArrayList<Point3D>> locationFaceMap = new HashMap<Point3D, ArrayList<Point3D>>();

    int primitiveCount = aGeometry.getPrimitiveCount();
    //build up index->normal, location->normals and reconstructed primitives
    for (int primitiveIndex = 0; primitiveIndex < primitiveCount; primitiveIndex++) {
      ALsp3DPrimitive primitive = aGeometry.getPrimitive(primitiveIndex);
      if (primitive.getPrimitiveType() == PrimitiveType.TRIANGLES) {

        int indexCount = primitive.getElementCount();
        if (indexCount % 3 == 0) {
          // Holds a copy of the primitive's indices and is installed in place of the original once
          // its triangles are read.
          IndexList reconstructedPrimitive = new IndexList(primitive);
          int[] index = new int[3];
          for (int i=0; i < indexCount / 3; i++) {
            for (int j=0; j < 3; j++) {
              index[j] = primitive.getElement(3 * i + j);
              reconstructedPrimitive.setIndex(3*i + j, index[j]);
            }
            // One Point3D object is stored for all three vertices in both maps, so changing it in
            // place affects every entry that holds it.
            Point3D normal = normalizedFaceNormal(aGeometry, index[0], index[1], index[2]);
            if (normal != null) {
              for (Integer ti : index) {
                Point3D location = new Point3D();
                aGeometry.getPositionSFCT(ti, location);
                textureFaceMap.put(ti, normal);

                ArrayList<Point3D> vertices = locationFaceMap.get(location);
                if (vertices == null) {
                  vertices = new ArrayList<Point3D>();
                  locationFaceMap.put(location, vertices);
                }
                vertices.add(normal);
              }
            }
          }
          //replace the primitive
          aGeometry.replacePrimitive(primitiveIndex, reconstructedPrimitive);
        }
      }
    }

    //build the normals array
    try {
      // This pass runs over the primitives already replaced by the first pass. Any exception stops
      // it and leaves whatever normals were already written.
      for (int primitiveIndex = 0; primitiveIndex < primitiveCount; primitiveIndex++) {
        ALsp3DPrimitive primitive = aGeometry.getPrimitive(primitiveIndex);
        if (primitive.getPrimitiveType() == PrimitiveType.TRIANGLES) {
          int indexCount = primitive.getElementCount();

          if (indexCount % 3 == 0) {
            Point3D location = new Point3D();
            // Each qualifying primitive adds its own attribute and fills its buffer with three
            // floats per element, in element order.
            TLinVertexAttribute normalAttribute = new TLinVertexAttribute("normals", VertexSemantic.NORMAL, VertexDataType.FLOAT, 3, 0, 0, false);
            aGeometry.addAttribute(normalAttribute);
            FloatBuffer normalBuffer = aGeometry.getAttributeBuffer(normalAttribute, true).asFloatBuffer();
            for (int j=0; j < indexCount; j++) {
              int index = primitive.getElement(j);
              aGeometry.getPositionSFCT(index, location);
              Point3D initNormal = textureFaceMap.get(index);
              initNormal.normalize();
              ArrayList<Point3D> faceSet = locationFaceMap.get(location);
              Point3D outputNormal = new Point3D(0, 0, 0);
              //collects all other faces that have a location equal to the current vertex AND have a similar normal
              for (Point3D faceNormal : faceSet) {
                // initNormal has unit length, so dividing by the neighbour's length gives the
                // cosine of their angle. For example, (0,0,1) against (0,0.6,0.8) gives 0.8, which
                // does not exceed the threshold, so that neighbour is left out.
                double dot = initNormal.dot(faceNormal) / faceNormal.length();
                if(dot < 0){
                  faceNormal.negate();
                }
                // The absolute value lets a nearly opposite face count too, once it has been
                // flipped above to agree with initNormal.
                if (Math.abs(dot) > smoothingThreshold) {
                  outputNormal.add(faceNormal);
                }
              }
              outputNormal.normalize();
              normalBuffer.put((float) outputNormal.getX());
              normalBuffer.put((float) outputNormal.getY());
              normalBuffer.put((float) outputNormal.getZ());
            }
          }
        }
      }
    } catch (Exception e) {
      // errors while building the normals are ignored
    }
  }

  private static Point3D normalizedFaceNormal(TextGeometry aGeometry, int aIndex0, int aIndex1, int aIndex2) {
    Point3D result = rawFaceNormal(aGeometry, aIndex0, aIndex1, aIndex2);
    result.normalize();
    return result;
  }

  /**
   * Crosses the pair of edge vectors whose absolute dot product is smallest, which is the pair
   * closest to perpendicular. Because ab + bc + ca = 0, all three cross products are equal, so the
   * choice only affects rounding. For A(0,0,0), B(1,0,0) and C(0,1,0), the values are |ab·bc| = 1,
   * |bc·ca| = 1 and |ca·ab| = 0, so ca × ab = (0,0,1) is used. Ties fall through to ca × ab.
   */
  private static Point3D rawFaceNormal(TextGeometry aGeometry, int aIndex0, int aIndex1, int aIndex2) {
    Point3D nodeA = new Point3D();
    Point3D nodeB = new Point3D();
    Point3D nodeC = new Point3D();

    aGeometry.getPositionSFCT(aIndex0, nodeA);
    aGeometry.getPositionSFCT(aIndex1, nodeB);
    aGeometry.getPositionSFCT(aIndex2, nodeC);


    Point3D ab = new Point3D();
    ab.sub(nodeB, nodeA);

    Point3D bc = new Point3D();
    bc.sub(nodeC, nodeB);

    Point3D ca = new Point3D();
    ca.sub(nodeA, nodeC);

    double dotAB2 = Math.abs(ab.dot(bc));
    double dotBC2 = Math.abs(bc.dot(ca));
    double dotCA2 = Math.abs(ca.dot(ab));

    Point3D normal = new Point3D();
    if( (dotAB2 < dotBC2 ) && (dotAB2 < dotCA2)){ //take AB X BC
      normal.cross(ab, bc);
    } else if( (dotBC2 < dotAB2 ) && (dotBC2 < dotCA2)){ //take BC X CA
      normal.cross(bc, ca);
    } else {                                //take CA X AB
      normal.cross(ca, ab);
    }

    return normal;
  }
}
