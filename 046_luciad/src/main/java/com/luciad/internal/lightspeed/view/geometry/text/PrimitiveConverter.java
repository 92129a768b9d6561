package com.luciad.internal.lightspeed.view.geometry.text;

import com.luciad.format.object3d.l;
import com.luciad.view.lightspeed.geometry.b;
import com.luciad.view.lightspeed.geometry.f;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class with methods to convert primitives into indexed line and index triangles primitives.
 */
public class PrimitiveConverter {

  private PrimitiveConverter() {}

  /**
   * Converts the primitives:
   *
   * <ul>
   *   <li>quads</li>
   *   <li>quad stips</li>
   *   <li>triangle fans</li>
   *   <li>strip</li>
   *   <li>polygon</li>
   *   <li>polyline loop</li>
   *   <li>lines</li>
   * </ul>
   *
   * into indexed
   * <ul>
   *   <li>triangle lists</li>
   *   <li>line strip</li>
   * </ul>
   * It can be configured to do the line output, the triangle output, or both.
   *
   * @param aGeometry  A geometry whose primitives need conversion.
   * @param convert_to_triangles output indexed triangle list when true
   * @param convert_to_lines output line strip primitives when true
   */
  public static void convertPrimitives(PrimitiveGeometry aGeometry, boolean convert_to_triangles, boolean convert_to_lines) {
    if (isPassThrough(aGeometry, convert_to_triangles, convert_to_lines)) {
      return;
    }

    int n = aGeometry.getPrimitiveCount();

    List<b> primitiveList = new ArrayList<>(n);
    // All triangles from every source primitive are gathered into this single list, which is
    // appended after every line primitive.
    f triangles = convert_to_triangles ? new f(l.iXL) : null;

    for (int i = 0; i < n; i++) {
      b primitive = aGeometry.getPrimitive(i);
      int point_count = primitive.aFd();
      //convert areas into triangles
      if (convert_to_triangles && triangles != null) {
        if (primitive.aFc() == l.iXL) {
          //just copy
          for (int j = 0; j < point_count; j++) {
            triangles.nl(primitive.QF(j));
          }
        } else if (primitive.aFc() == l.iXM) {
          // Strips and fans with fewer than 3 indices produce no triangle and are dropped
          // completely, even when line output is requested.
          if (point_count < 3) continue;
          //conversion
          int odd_or_even = 1;
          int pa = primitive.QF(0);
          int pb = primitive.QF(1);
          int pc;

          for (int j = 2; j < point_count; j++) {
            pc = primitive.QF(j);
            //add the triangle
            if (odd_or_even % 2 == 1) {
              triangles.nl(pa);
              triangles.nl(pb);
              triangles.nl(pc);
            } else {
              //same triangle, different order
              triangles.nl(pc);
              triangles.nl(pb);
              triangles.nl(pa);
            }
            //increase indices
            odd_or_even++;
            pa = pb;
            pb = pc;
          }
        } else if (primitive.aFc() == l.iXN || primitive.aFc() == l.iXQ) {
          if (point_count < 3) continue;
          int pa = primitive.QF(0);
          int pb = primitive.QF(1);
          int pc;

          //first point is shared by all triangles
          for (int j = 2; j < point_count; j++) {
            pc = primitive.QF(j);
            //add the triangle
            triangles.nl(pa);
            triangles.nl(pb);
            triangles.nl(pc);
            //increase indices
            pb = pc;
          }
        } else if (primitive.aFc() == l.iXO) {
          if (point_count < 4) continue;

          // This reads 4 indices per quad; a count that is not a multiple of 4 runs past the end
          // on the last step.
          for (int j = 0; j < point_count; j += 4) {
            int pa = primitive.QF(j);
            int pb = primitive.QF(j + 1);
            int pc = primitive.QF(j + 2);
            int pd = primitive.QF(j + 3);
            //add 2 triangles
            triangles.nl(pa);
            triangles.nl(pb);
            triangles.nl(pc);

            triangles.nl(pc);
            triangles.nl(pd);
            triangles.nl(pa);
          }
        } else if (primitive.aFc() == l.iXP) {
          if (point_count < 4) continue;

          int pa = primitive.QF(0);
          int pb = primitive.QF(1);
          // Each following pair of indices, together with the previous pair, forms one quad, which
          // is split into two triangles.
          for (int j = 2; j < point_count; j += 2) {
            int pc = primitive.QF(j);
            int pd = primitive.QF(j + 1);

            //add 2 triangles
            triangles.nl(pa);
            triangles.nl(pb);
            triangles.nl(pd);

            triangles.nl(pd);
            triangles.nl(pc);
            triangles.nl(pa);

            //increase indices
            pa = pc;
            pb = pd;
          }
        }

      }
      //convert lines into line strips
      if (convert_to_lines) {
        if (primitive.aFc() == l.iXI) {
          //each pair is a line
          for (int j = 0; j < point_count; j += 2) {
            // Each separate segment becomes its own 2-index strip primitive.
            f lines = new f(l.iXJ);
            int p1 = primitive.QF(j);
            int p2 = primitive.QF(j + 1);
            lines.nl(p1);
            lines.nl(p2);

            primitiveList.add(lines);
          }
        } else if (primitive.aFc() == l.iXJ) {
          if (point_count > 0) {
            primitiveList.add(primitive);
          }
        } else if (primitive.aFc() == l.iXK) {
          if (point_count > 0) {
            f lines = new f(l.iXJ);
            // The loop runs point_count + 1 times, and the modulo repeats index 0 at the end,
            // which closes the loop: a,b,c becomes a,b,c,a.
            for (int p = 0; p <= point_count; p++) {
              lines.nl(primitive.QF(p % point_count));
            }
            primitiveList.add(lines);
          }
        }
      }
    }

    if (null != triangles) {
      primitiveList.add(triangles);
    }

    // The primitive list is replaced in full. Primitive types that are not handled and not
    // converted are dropped.
    aGeometry.af(primitiveList);
  }

  /**
   * Returns true when the geometry already has the requested output form, so conversion can be
   * skipped.
   */
  public static boolean isPassThrough(PrimitiveGeometry aCandidateGeometry, boolean convert_to_triangles, boolean convert_to_lines) {
    if (!convert_to_triangles && !convert_to_lines) {
      //no primitive conversion was asked
      return true;
    }

    int n = aCandidateGeometry.getPrimitiveCount();
    // With exactly one primitive, only an existing strip or triangle list of the requested kind
    // passes through.
    if (n == 1) {
      //simple primitive count
      b primitive = aCandidateGeometry.getPrimitive(0);
      l primitiveType = primitive.aFc();
      return ((convert_to_lines && primitiveType == l.iXJ)
          || (convert_to_triangles && primitiveType == l.iXL));
    }

    //more difficult to determine
    int tri_count = 0;
    for (int i = 0; i < n; i++) {
      b primitive = aCandidateGeometry.getPrimitive(i);
      l primitiveType = primitive.aFc();
      if (convert_to_triangles && primitiveType != l.iXL) {
        if (convert_to_lines && primitiveType != l.iXJ) {
          return false;
        }
      }
      if (convert_to_triangles && (primitiveType == l.iXQ || primitiveType == l.iXN || primitiveType == l.iXM
                                   || primitiveType == l.iXP || primitiveType == l.iXO)) {
        //one of the triangle primitives
        return false;
      }
      if (convert_to_lines && (primitiveType == l.iXK || primitiveType == l.iXI)) {
        //one of the line primitives
        return false;
      }

      if (convert_to_triangles && primitiveType == l.iXL) {
        tri_count++;
        // Two or more triangle lists must be merged into one, so conversion is needed.
        if (tri_count >= 2) {
          //needs to be combined
          return false;
        }
      }
    }

    return true;
  }

}
