/*
 * Decodes an a.GOr element. Method c stores an empty Vector under Hhm. Method a sends an a.GTE
 * child to b on the holder and appends each a.HdY child to the Vector. Method b, at the end of the
 * element, passes the collected items as an array to the holder's a. Any other child throws
 * IllegalArgumentException.
 */
package com.luciad.internal.ogc.g.a;

import com.luciad.format.gml3.b.d.I;
import com.luciad.format.gml3.b.d.V;
import com.luciad.format.xml.K;

import java.util.Vector;

@Deprecated
class v 
    extends com.luciad.format.xml.b.a {

  static final com.luciad.internal.ogc.util.b.d Hhl = 
      new w();

  /**
   * The same key is used in c and in bo.
   */
  public static final String Hhm = "offsetVectors";
  
  public v(com.luciad.format.xml.b.k parent, 
           com.luciad.format.xml.s controller, 
           com.luciad.format.xml.b.i destination, 
           K syntaxName, 
           K[] argumentNames) {
    super(parent, controller, destination, syntaxName, argumentNames);
  }

  protected void c(com.luciad.format.xml.q cursor,
      com.luciad.util.l bindings, 
      com.luciad.format.xml.e scope) {
    scope.a(Hhm, new Vector(), com.luciad.format.xml.f.jIw);
  }
  
  public void a(com.luciad.format.xml.q cursor, Object value, com.luciad.format.xml.e scope) {
    com.luciad.format.gml3.b.b.d offsetVectorsHolder = (com.luciad.format.gml3.b.b.d) bb(scope);
    K tok = cursor.adZ();
    if (a.GTE.equals(tok)) {
      offsetVectorsHolder.b((I) value);
    }
    else if (a.HdY.equals(tok)) {
      // Vectors are kept in document order. A value that is not a V throws ClassCastException.
      bo(scope).addElement((V) value);
    }
    else {
      throw new IllegalArgumentException("Error while decoding the type <"
          + Hhl.abL() + "> : the element <" + tok
          + "> is not expected");
    }
  }

  private Vector bo(com.luciad.format.xml.e scope) {
    return (Vector) scope.a(Hhm, com.luciad.format.xml.f.jIw);
  }

  /**
   * With no a.HdY children, the holder receives a zero-length array. Because a(V[]) replaces the
   * whole list, items added earlier do not survive.
   */
  protected void b(com.luciad.format.xml.q cursor, com.luciad.format.xml.e scope) {
    com.luciad.format.gml3.b.b.d offsetVectorsHolder = (com.luciad.format.gml3.b.b.d) bb(scope);
    Vector vectors = bo(scope);
    V[] array = new V[vectors.size()];
    vectors.toArray(array);
    offsetVectorsHolder.a(array);
  }
}
