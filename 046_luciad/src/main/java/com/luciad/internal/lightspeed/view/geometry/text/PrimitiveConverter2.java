package com.luciad.internal.lightspeed.view.geometry.text;

import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.view.lightspeed.geometry.IndexList;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;

import java.util.ArrayList;

public class PrimitiveConverter2 {

  private PrimitiveConverter2() {
  }

  /**
   * Converts all primitives in a mesh to triangles, line segments, or both.
   *
   * @param aMesh           the mesh to be converted
   * @param aTriangulate    flag for converting triangle primitives to a triangle list
   * @param aConvertToLines flag for converting line primitives to line segments
   */
  public static void convertPrimitives(AbstractMesh aMesh, boolean aTriangulate, boolean aConvertToLines) {
    // The check accepts meshes that already hold at most one triangle list and one segment list.
    // Those meshes keep their primitive objects untouched.
    if (canSkipConversion(aMesh, aTriangulate, aConvertToLines)) {
      return; // Nothing to do, all primitives are of the correct geometry type already.
    }
    // Output order is kept line primitives first, then the merged triangle list, then the merged
    // segment list.
    ArrayList<ALsp3DPrimitive> newPrimitives = new ArrayList<ALsp3DPrimitive>(2);

    int primitiveCount = aMesh.getPrimitiveCount();
    // Each list is null exactly when its flag is off. The null checks at the end rely on that to
    // decide what to add.
    IndexList newTriangleIndices = aTriangulate ? new IndexList(TLcd3DPrimitiveType.TRIANGLES) : null;
    IndexList newLineIndices = aConvertToLines ? new IndexList(TLcd3DPrimitiveType.LINES) : null;

    for (int j = 0; j < primitiveCount; j++) {
      final ALsp3DPrimitive p = aMesh.getPrimitive(j);
      int indexCount = p.getElementCount();
      //triangulate if necessary
      if (aTriangulate && newTriangleIndices != null) {
        if (p.getPrimitiveType() == TLcd3DPrimitiveType.TRIANGLES) {
          for (int i = 0; i < indexCount; i++) {
            newTriangleIndices.addIndex(p.getElement(i));
          }
        } else if (p.getPrimitiveType() == TLcd3DPrimitiveType.TRIANGLE_STRIP) {
          // A strip needs three indices for its first triangle, so shorter strips produce nothing.
          if (indexCount < 3) {
            continue;
          }
          int count = 1;
          int v0 = p.getElement(0);
          int v1 = p.getElement(1);
          for (int i = 2; i < indexCount; i++) {
            int v2 = p.getElement(i);
            // Every second triangle is emitted reversed to keep one winding order. Example: strip
            // 0,1,2,3 gives (0,1,2) then (3,2,1).
            if ((count % 2) == 1) {
              newTriangleIndices.addIndex(v0);
              newTriangleIndices.addIndex(v1);
              newTriangleIndices.addIndex(v2);
            } else {
              newTriangleIndices.addIndex(v2);
              newTriangleIndices.addIndex(v1);
              newTriangleIndices.addIndex(v0);
            }
            count++;
            v0 = v1;
            v1 = v2;
          }
        } else if (p.getPrimitiveType() == TLcd3DPrimitiveType.TRIANGLE_FAN || p.getPrimitiveType() == TLcd3DPrimitiveType.POLYGON) {
          if (indexCount < 3) {
            continue;
          }
          // Every triangle shares the first index while v1 advances. Example: fan or polygon
          // 0,1,2,3 gives (0,1,2) and (0,2,3).
          int v0 = p.getElement(0);
          int v1 = p.getElement(1);
          for (int i = 2; i < indexCount; i++) {
            int v2 = p.getElement(i);
            newTriangleIndices.addIndex(v0);
            newTriangleIndices.addIndex(v1);
            newTriangleIndices.addIndex(v2);
            v1 = v2;
          }
        } else if (p.getPrimitiveType() == TLcd3DPrimitiveType.QUADS) {
          if (indexCount < 4) {
            continue;
          }
          // Each group of four indices a,b,c,d becomes (a,b,c) and (c,d,a).
          for (int i = 0; i + 3 < indexCount; i += 4) {
            int v0 = p.getElement(i);
            int v1 = p.getElement(i + 1);
            int v2 = p.getElement(i + 2);
            int v3 = p.getElement(i + 3);
            newTriangleIndices.addIndex(v0);
            newTriangleIndices.addIndex(v1);
            newTriangleIndices.addIndex(v2);
            newTriangleIndices.addIndex(v2);
            newTriangleIndices.addIndex(v3);
            newTriangleIndices.addIndex(v0);
          }
        } else if (p.getPrimitiveType() == TLcd3DPrimitiveType.QUAD_STRIP) {
          if (indexCount < 4) {
            continue;
          }
          int v0 = p.getElement(0);
          int v1 = p.getElement(1);
          // Each new index pair closes a quad with the previous pair. Example: 0,1,2,3,4,5 gives
          // (0,1,3),(3,2,0),(2,3,5),(5,4,2).
          for (int i = 2; i + 1 < indexCount; i += 2) {
            int v2 = p.getElement(i);
            int v3 = p.getElement(i + 1);
            newTriangleIndices.addIndex(v0);
            newTriangleIndices.addIndex(v1);
            newTriangleIndices.addIndex(v3);
            newTriangleIndices.addIndex(v3);
            newTriangleIndices.addIndex(v2);
            newTriangleIndices.addIndex(v0);
            v0 = v2;
            v1 = v3;
          }
        }
      }
      // Same for lines, if necessary
      if (aConvertToLines && newLineIndices != null) {
        if (p.getPrimitiveType() == TLcd3DPrimitiveType.LINES) {
          for (int i = 0; i < indexCount; i++) {
            newLineIndices.addIndex(p.getElement(i));
          }
        } else if (p.getPrimitiveType() == TLcd3DPrimitiveType.LINE_STRIP) { // we MUST make line segments!
          // Zero indices are skipped before index 0 is read, and a strip with one index makes no
          // segment.
          if (indexCount > 0) {
            int pi0 = p.getElement(0);
            for (int i = 1; i < indexCount; i++) {
              int i1 = p.getElement(i);
              newLineIndices.addIndex(pi0);
              newLineIndices.addIndex(i1);
              pi0 = i1;
            }
          }
        } else if (p.getPrimitiveType() == TLcd3DPrimitiveType.LINE_LOOP) { // we MUST make line segments!
          if (indexCount > 0) {
            int pi0 = p.getElement(0);
            // Running up to indexCount wraps the last index back to the first, which adds the
            // closing segment. Example: 0,1,2 gives (0,1),(1,2),(2,0).
            for (int i = 1; i <= indexCount; i++) {
              int i1 = p.getElement(i % indexCount);
              newLineIndices.addIndex(pi0);
              newLineIndices.addIndex(i1);
              pi0 = i1;
            }
          }
        }
      } else {
        //if we don't convert them to line segments, we need to keep them!
        if (p.getPrimitiveType() == TLcd3DPrimitiveType.LINES
            || p.getPrimitiveType() == TLcd3DPrimitiveType.LINE_STRIP
            || p.getPrimitiveType() == TLcd3DPrimitiveType.LINE_LOOP) {
          // Kept primitives are the same objects, not copies.
          newPrimitives.add(p);
        }
      }
    }

    //In the end, set the primitives on the mesh:
    if (newTriangleIndices != null) {
      newPrimitives.add(newTriangleIndices);
    }
    if (newLineIndices != null) {
      newPrimitives.add(newLineIndices);
    }
    aMesh.setPrimitives(newPrimitives);
  }

  /**
   * Returns whether or not the primitives of a mesh already have the requested geometry types.
   *
   * @param aMesh         the mesh
   * @param aTriangulate  flag for triangulating all triangle primitives
   * @param aInterpolate  flag for converting all line primitives to line segments
   * @return {@code true} if there's no need to convert any primitives; {@code false} otherwise
   */
  public static boolean canSkipConversion(AbstractMesh aMesh, boolean aTriangulate, boolean aInterpolate) {
    //Is the chunk composed of allowed primitives?
    boolean canSkip = false;
    // With both flags off every type is accepted, even on an empty mesh.
    if (!aTriangulate && !aInterpolate) {
      //skip it because we can accept all geometry types!
      canSkip = true;
    } else if (aMesh.getPrimitiveCount() == 1) {
      //There's only one primitive we need to check if it's one we can accept
      TLcd3DPrimitiveType gt = aMesh.getPrimitive(0).getPrimitiveType();
      // A single primitive is accepted only if it already is the merged list that a set flag would
      // produce.
      if ((aInterpolate && gt == TLcd3DPrimitiveType.LINES) || (aTriangulate && gt == TLcd3DPrimitiveType.TRIANGLES)) {
        //skip it because we have only one primitive and it's one of the supported ones
        canSkip = true;
      }
    } else if (aMesh.getPrimitiveCount() <= 2) {

      //See how many primitives of every type we have
      int countTriangleList = 0;
      int countLineSegments = 0;

      //Loop through all of them
      int primitives = aMesh.getPrimitiveCount();
      // Here the mesh has zero or two primitives. With zero the loop does nothing and true is
      // returned.
      for (int i = 0; i < primitives; i++) {
        TLcd3DPrimitiveType gt = aMesh.getPrimitive(i).getPrimitiveType();
        //If we want to triangulate and the primitive has an unsupported type
        if (aTriangulate && gt != TLcd3DPrimitiveType.TRIANGLES) {
          //If the type is not a line segment list,
          //We can't skip the triangulation because we contain a primitive which is not supported
          if (aInterpolate && gt != TLcd3DPrimitiveType.LINES) {
            // With both flags on, anything other than a triangle list or a segment list forces
            // conversion. With only triangulation on, line types pass this check and are kept as
            // they are.
            return false;
          }
        }

        //If the primitive has an unsupported type for triangulation
        if (aTriangulate && (gt == TLcd3DPrimitiveType.POLYGON
            || gt == TLcd3DPrimitiveType.TRIANGLE_FAN
            || gt == TLcd3DPrimitiveType.TRIANGLE_STRIP
            || gt == TLcd3DPrimitiveType.QUAD_STRIP
            || gt == TLcd3DPrimitiveType.QUADS)) {
          return false;
        }

        //If the primitive has some type which is not supported for line segment lists
        if (aInterpolate && (gt == TLcd3DPrimitiveType.LINE_LOOP
            || gt == TLcd3DPrimitiveType.LINE_STRIP)) {
          return false;
        }

        //See how many primitives we have for this geometry type
        //By adding them to the counters
        if (aInterpolate && gt == TLcd3DPrimitiveType.LINES) {
          // Two lists of the same kind must be merged into one, so a second one forces conversion.
          // Example: two triangle lists return false, while one triangle list plus one segment
          // list return true.
          if (++countLineSegments >= 2) {
            //we could skip if this was the only one, but now we have too many of the same type,
            //so a conversion is needed
            return false;
          }
        } else if (aTriangulate && gt == TLcd3DPrimitiveType.TRIANGLES) {
          if (++countTriangleList >= 2) {
            //we could skip if this was the only one, but now we have too many of the same type,
            //so a conversion is needed
            return false;
          }
        }
      }
      //if we've come here, all the primitives were line segments or triangle lists!
      canSkip = true;
    }
    // More than two primitives fall through every branch and return false, since they cannot
    // already be one list of each kind.
    return canSkip;
  }

}
