/*
 * Computes smoothed per-vertex normals for the TRIANGLES primitives of a PrimitiveMesh and writes
 * them into an added three-float NORMAL attribute. The first pass works on each triangle. It
 * computes a unit face normal and stores it per element index, where a later triangle overwrites
 * an earlier one. It also appends the normal to a list keyed by the vertex position, so triangles
 * meeting at one position share the list even when their indices differ. Each processed primitive
 * is replaced by an editable copy. The second pass gives every element the normalized sum of the
 * listed normals within the smoothing angle of its own triangle normal.
 */
package com.luciad.internal.view.lightspeed.painter.shape;

import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.view.geometry.discretization.PrimitiveMesh;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinVertexAttribute;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.geometry.discretization.TLspEditable3DPrimitive;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.hiranabe.vecmath.Tuple3d;

/**
 * Calculates/updates normals for independent triangles in meshes and recalculates the primitives.
 * Normals are averaged over the neighboring triangles and only triangles that have certain angle
 * with the triangle of interest are taken into account.
 */
class VertexNormalCalculator {

  /**
   * A neighbouring normal counts only when the absolute cosine exceeds 0.8, which means an angle
   * under about 36.9 degrees, after flipping opposite normals.
   */
  private static double smoothingCos = 0.8d;


  /**
   * Calculates normals and adds them as a separate vertex attribute.
   */
  public static void computeNormals(PrimitiveMesh aMesh, TLspContext aContext) {
    // calculate the triangle normals
    Map<Integer, TLinVector3d> fOwnTriangleNormals = new HashMap<Integer, TLinVector3d>();
    // Lookups in the second pass use a freshly filled position vector, so they rely on how the
    // position vectors implement equals and hashCode.
    Map<ILcdPoint, ArrayList<TLinVector3d>> fAdjacentTriangleNormals = new HashMap<ILcdPoint, ArrayList<TLinVector3d>>();

    int numberOfPrimitives = aMesh.getPrimitiveCount();
    int primitiveTypeIdx;
    for (primitiveTypeIdx = 0; primitiveTypeIdx < numberOfPrimitives; primitiveTypeIdx++) {
      ALsp3DPrimitive meshPrimitive = aMesh.getPrimitive(primitiveTypeIdx);
      if (meshPrimitive.getPrimitiveType() == TLcd3DPrimitiveType.TRIANGLES) {
        int elementCount = meshPrimitive.getElementCount();
        // Primitives whose element count is not a multiple of three are skipped in both passes.
        if (elementCount % 3 == 0) {
          // The copy keeps the element values read below and replaces the original primitive at
          // the same index.
          TLspEditable3DPrimitive primitive = new TLspEditable3DPrimitive(meshPrimitive);
          int i;
          int[] elements = new int[3];
          Integer element;
          for (i = 0; i < elementCount / 3; i++) {
            for (int j = 0; j < 3; j++) {
              elements[j] = meshPrimitive.getElement(3 * i + j);
              primitive.setElement(3 * i + j, elements[j]);
            }
            TLinVector3d normal = faceNormal(aMesh, elements[0], elements[1], elements[2]);
            if (normal != null) {
              for (int elemIdx : elements) {
                element = elemIdx;
                TLinVector3d vertex = new TLinVector3d();
                aMesh.getPositionSFCT(element, vertex);
                // Each element index keeps only the normal of the last triangle that uses it.
                fOwnTriangleNormals.put(element, normal);
                ArrayList<TLinVector3d> normals = fAdjacentTriangleNormals.get(vertex);
                if (normals == null) {
                  normals = new ArrayList<TLinVector3d>();
                  fAdjacentTriangleNormals.put(vertex, normals);
                }
                normals.add(normal);
              }
            }
          }
          aMesh.setPrimitive(primitiveTypeIdx, primitive);
        }
      }
    }

    // An exception here ends the second pass and leaves the remaining normals unwritten.
    try {
      //resetting the normals
      for (primitiveTypeIdx = 0; primitiveTypeIdx < numberOfPrimitives; primitiveTypeIdx++) {
        ALsp3DPrimitive meshPrimitive = aMesh.getPrimitive(primitiveTypeIdx);
        if (meshPrimitive.getPrimitiveType() == TLcd3DPrimitiveType.TRIANGLES) {
          int elementCount = meshPrimitive.getElementCount();
          if (elementCount % 3 == 0) {
            TLinVector3d pos = new TLinVector3d();

            // A new attribute is added for each qualifying triangle primitive.
            TLinVertexAttribute normalAttribute = new TLinVertexAttribute(
                    "normals", ILspVertexAttribute.AttributeSemantics.NORMAL, ILspVertexAttribute.AttributeType.FLOAT, 3, 0, 0, false);
            aMesh.addAttribute(normalAttribute);
            // Normals are written in element order, three floats per element, as they are
            // computed.
            FloatBuffer normalBuffer = aMesh.getBuffer(normalAttribute, true).asFloatBuffer();

            for (int i = 0; i < elementCount; i++) {
              int element = meshPrimitive.getElement(i);
              aMesh.getPositionSFCT(element, pos);
              TLinVector3d triangleNormal = fOwnTriangleNormals.get(element);
              triangleNormal.normalize();
              ArrayList<TLinVector3d> otherNormals = fAdjacentTriangleNormals.get(pos);
              TLinVector3d result = new TLinVector3d(0, 0, 0);

              for (TLinVector3d normal : otherNormals) {
                // Face normals are unit length, so this is the cosine between the element's own
                // normal and the neighbour's normal.
                double cosAngle = triangleNormal.dot(normal) / normal.length();
                // A neighbour facing the opposite way is flipped so that it adds to the sum rather
                // than cancelling it.
                if (cosAngle < 0.0) {
                  normal.negate();
                }
                // With cosines of 0.9 and -0.9 both normals are kept, the second one after
                // flipping, while 0.5 is dropped. The element's own normal sits in the list with
                // cosine 1, so the sum always has at least that term.
                if (Math.abs(cosAngle) > smoothingCos) {
                  result.add((Tuple3d) normal);
                }
              }

              // Normalizing the sum turns it into the average direction of the accepted normals.
              result.normalize();
              normalBuffer.put((float) result.getX());
              normalBuffer.put((float) result.getY());
              normalBuffer.put((float) result.getZ());
            }

          }
        }
      }
    } catch (Exception e) {
      // any failure leaves the remaining normals unset
    }
  }

  /**
   * Scales the cross product from crossNormal to unit length.
   */
  private static TLinVector3d faceNormal(PrimitiveMesh aMesh, int aElement0, int aElement1, int aElement2) {
    TLinVector3d normal = crossNormal(aMesh, aElement0, aElement1, aElement2);

    normal.normalize();

    return normal;
  }

  /**
   * Builds the three edge vectors in winding order and crosses the adjacent pair whose
   * unnormalized dot product has the smallest magnitude, which is the pair closest to
   * perpendicular. All three pairs point the same way for a triangle. For example, a right angle
   * at vertex1 gives dir0·dir1 = 0, so cross(dir0, dir1) is used. Ties fall through to the last
   * pair.
   */
  private static TLinVector3d crossNormal(PrimitiveMesh aMesh, int aElement0, int aElement1, int aElement2) {

    TLinVector3d vertex0 = new TLinVector3d();
    TLinVector3d vertex1 = new TLinVector3d();
    TLinVector3d vertex2 = new TLinVector3d();

    aMesh.getPositionSFCT(aElement0, vertex0);
    aMesh.getPositionSFCT(aElement1, vertex1);
    aMesh.getPositionSFCT(aElement2, vertex2);

    TLinVector3d dir0 = new TLinVector3d();
    dir0.sub((Tuple3d) vertex1, (Tuple3d) vertex0);
    TLinVector3d dir1 = new TLinVector3d();
    dir1.sub((Tuple3d) vertex2, (Tuple3d) vertex1);
    TLinVector3d dir2 = new TLinVector3d();
    dir2.sub((Tuple3d) vertex0, (Tuple3d) vertex2);

    double cos0 = Math.abs(dir0.dot(dir1));
    double cos1 = Math.abs(dir1.dot(dir2));
    double cos2 = Math.abs(dir2.dot(dir0));

    TLinVector3d normal = new TLinVector3d();
    if (cos0 < cos1 && cos0 < cos2) {
      normal.cross(dir0, dir1);
    } else if (cos1 < cos0 && cos1 < cos2) {
      normal.cross(dir1, dir2);
    } else {
      normal.cross(dir2, dir0);
    }

    return normal;
  }


}
