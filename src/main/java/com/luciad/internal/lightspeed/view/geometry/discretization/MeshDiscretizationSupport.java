/*
 * Rewrites a mesh's primitive list so that fill geometry becomes a single TRIANGLES primitive and
 * outline geometry becomes LINE_STRIP primitives. canRenderAsIs decides whether the mesh already
 * has that form, and discretize returns early when it does. Otherwise discretize walks every
 * primitive once, adds fill indices to a shared triangle accumulator, and collects outline strips
 * in a new list. It then replaces the mesh's primitives with that list. Primitive types that
 * neither flag handles are left out of the new list.
 */
package com.luciad.internal.lightspeed.view.geometry.discretization;

import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.geometry.discretization.TLspEditable3DPrimitive;

import java.util.ArrayList;

/**
 * Converts different {@link ALsp3DPrimitive} types such that only triangles and line strips remain,
 * with a single orientation. All fill element types are converted to a list of triangle indices: one for a fill
 * mesh. All outline element types are converted to a list of line index elements: one for every line sequence.
 */
public class MeshDiscretizationSupport {

  /**
   * Only static helpers; no instances are made.
   */
  private MeshDiscretizationSupport() {
  }

  /**
   * The mesh is changed in place through setPrimitives; nothing is returned, and the mesh is
   * untouched when canRenderAsIs is true.
   */
  public static void discretize(PrimitiveMesh aMesh, boolean aFill, boolean aOutline) {
    if (canRenderAsIs(aMesh, aFill, aOutline)) {
      return;
    }

    int count = aMesh.getPrimitiveCount();
    ArrayList<ALsp3DPrimitive> primitives = new ArrayList<>(count);
    // One accumulator gathers the triangles from every fill primitive, so the result holds at most
    // one TRIANGLES primitive.
    TLspEditable3DPrimitive triangles = aFill ? new TLspEditable3DPrimitive(TLcd3DPrimitiveType.TRIANGLES) : null;

    for (int i=0; i<count; i++) {
      ALsp3DPrimitive prim = aMesh.getPrimitive(i);
      int elementCount = prim.getElementCount();

      if (aFill && triangles != null) {
        if (prim.getPrimitiveType() == TLcd3DPrimitiveType.TRIANGLES) {
          for (int e=0; e<elementCount; e++) {
            triangles.addElement(prim.getElement(e));
          }
        } else if (prim.getPrimitiveType() == TLcd3DPrimitiveType.TRIANGLE_STRIP) {
          if (elementCount < 3) {
            continue;
          }
          // Odd steps emit (v0,v1,v2) and even steps emit (v2,v1,v0), which keeps every triangle's
          // winding the same; for strip 0,1,2,3 this gives (0,1,2) then (3,2,1).
          int evenOdd = 1;
          int v0 = prim.getElement(0);
          int v1 = prim.getElement(1);

          for (int e = 2; e < elementCount; e++) {
            int v2 = prim.getElement(e);
            if (evenOdd % 2 == 1) {
              triangles.addElement(v0);
              triangles.addElement(v1);
              triangles.addElement(v2);
            } else {
              triangles.addElement(v2);
              triangles.addElement(v1);
              triangles.addElement(v0);
            }
            evenOdd++;
            v0 = v1;
            v1 = v2;
          }
        } else if (prim.getPrimitiveType() == TLcd3DPrimitiveType.TRIANGLE_FAN ||
                   prim.getPrimitiveType() == TLcd3DPrimitiveType.POLYGON) {
          if (elementCount < 3) {
            continue;
          }
          // Fans and polygons are split around the first vertex, which stays fixed while v1
          // advances; for 0,1,2,3,4 this gives (0,1,2),(0,2,3),(0,3,4).
          int v0 = prim.getElement(0);
          int v1 = prim.getElement(1);

          for (int e=2; e<elementCount; e++) {
            int v2 = prim.getElement(e);
            triangles.addElement(v0);
            triangles.addElement(v1);
            triangles.addElement(v2);
            v1 = v2;
          }
        } else if (prim.getPrimitiveType() == TLcd3DPrimitiveType.QUADS) {
          if (elementCount < 4) {
            continue;
          }

          // Each quad is split into triangles (v0,v1,v2) and (v2,v3,v0); only complete groups of
          // four are read.
          for (int e = 0; e+3<elementCount; e+=4) {
            int v0 = prim.getElement(e);
            int v1 = prim.getElement(e+1);
            int v2 = prim.getElement(e+2);
            int v3 = prim.getElement(e+3);

            triangles.addElement(v0);
            triangles.addElement(v1);
            triangles.addElement(v2);

            triangles.addElement(v2);
            triangles.addElement(v3);
            triangles.addElement(v0);
          }
        } else if (prim.getPrimitiveType() == TLcd3DPrimitiveType.QUAD_STRIP) {
          if (elementCount < 4) {
            continue;
          }

          // Each new pair (v2,v3) closes a quad with the previous pair, split as (v0,v1,v3) and
          // (v3,v2,v0); for 0,1,2,3 this gives (0,1,3) and (3,2,0).
          int v0 = prim.getElement(0);
          int v1 = prim.getElement(1);

          for (int e = 2; e+1<elementCount; e+=2) {
            int v2 = prim.getElement(e);
            int v3 = prim.getElement(e+1);

            triangles.addElement(v0);
            triangles.addElement(v1);
            triangles.addElement(v3);

            triangles.addElement(v3);
            triangles.addElement(v2);
            triangles.addElement(v0);

            v0 = v2;
            v1 = v3;
          }
        }
      }

      if (aOutline) {
        if (prim.getPrimitiveType() == TLcd3DPrimitiveType.LINES) {
          // Each consecutive pair of elements becomes its own two-point line strip, because
          // separate segments must not be joined.
          for (int e=0; e<elementCount; e+=2) {
            TLspEditable3DPrimitive lineStrip = new TLspEditable3DPrimitive(TLcd3DPrimitiveType.LINE_STRIP);
            int v0 = prim.getElement(e);
            int v1 = prim.getElement(e+1);
            lineStrip.addElement(v0);
            lineStrip.addElement(v1);
            primitives.add(lineStrip);
          }
        } else if (prim.getPrimitiveType() == TLcd3DPrimitiveType.LINE_STRIP) {
          if (elementCount > 0) {
            // An existing line strip is reused as the same object, not copied; empty strips are
            // dropped.
            primitives.add(prim);
          }
        } else if (prim.getPrimitiveType() == TLcd3DPrimitiveType.LINE_LOOP) {
          if (elementCount > 0) {
            TLspEditable3DPrimitive lineStrip = new TLspEditable3DPrimitive(TLcd3DPrimitiveType.LINE_STRIP);

            // The loop runs one step past the end, and the modulo brings back index 0 to close the
            // loop; for three elements it reads 0,1,2,0.
            for (int e = 0; e<=elementCount; e++) {
              int v1 = prim.getElement(e % elementCount);

              lineStrip.addElement(v1);
            }

            primitives.add(lineStrip);
          }
        }
      }
    }

    // The merged triangles are appended after all outline strips, and even with no fill input it
    // is added whenever aFill is set.
    if (triangles != null) {
      primitives.add(triangles);
    }

    aMesh.setPrimitives(primitives);
  }

  /**
   * Returns true when the mesh already holds only what discretize would produce, so conversion can
   * be skipped.
   */
  public static boolean canRenderAsIs(PrimitiveMesh aMesh, boolean aFill, boolean aOutline) {
    if (!aFill && !aOutline) {
      return true;
    }

    int count = aMesh.getPrimitiveCount();

    // A single primitive qualifies only if its type matches a requested mode: LINE_STRIP for
    // outline, or TRIANGLES for fill.
    if (count == 1) {
      ALsp3DPrimitive prim = aMesh.getPrimitive(0);

      TLcd3DPrimitiveType primitiveType = prim.getPrimitiveType();

      return aOutline && primitiveType == TLcd3DPrimitiveType.LINE_STRIP
             || aFill && primitiveType == TLcd3DPrimitiveType.TRIANGLES;
    }

    int countTrianglesPrimitives = 0;

    for (int i=0; i<count; i++) {
      ALsp3DPrimitive prim = aMesh.getPrimitive(i);

      TLcd3DPrimitiveType primitiveType = prim.getPrimitiveType();

      // Check for primitive types that are not supported.
      if (aFill && primitiveType != TLcd3DPrimitiveType.TRIANGLES && aOutline && primitiveType != TLcd3DPrimitiveType.LINE_STRIP) {
        return false;
      }

      if (aFill && (primitiveType == TLcd3DPrimitiveType.POLYGON || primitiveType == TLcd3DPrimitiveType.TRIANGLE_FAN ||
                    primitiveType == TLcd3DPrimitiveType.TRIANGLE_STRIP || primitiveType == TLcd3DPrimitiveType.QUAD_STRIP ||
                    primitiveType == TLcd3DPrimitiveType.QUADS)) {
        return false;
      }

      if (aOutline && (primitiveType == TLcd3DPrimitiveType.LINE_LOOP || primitiveType == TLcd3DPrimitiveType.LINES)) {
        return false;
      }

      if (aFill) {
        // A second TRIANGLES primitive returns false because discretize would merge them; for
        // example, fill with two triangle primitives fails at the second one.
        if (primitiveType == TLcd3DPrimitiveType.TRIANGLES && ++countTrianglesPrimitives >= 2) {
          // more than one triangle primitive needs to be merged into one
          return false;
        }
      }
    }

    return true;
  }
}
