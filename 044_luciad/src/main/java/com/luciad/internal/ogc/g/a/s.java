/*
 * Decodes an a.HeE element into a holder of axis names. Method c stores an empty Vector in the
 * scope under Hhi. Method a appends each a.GPe child's string to it, or stores an a.GRv child as
 * the index holder. Method b, at the end of the element, replaces the holder's names with the
 * collected list, so c must run before a and b.
 */
package com.luciad.internal.ogc.g.a;

import com.luciad.format.xml.K;

import java.util.Vector;

@Deprecated
class s
    extends com.luciad.format.xml.b.a {

  static final com.luciad.internal.ogc.util.b.d Hhh =
      new t();

  /**
   * This scope key must match in c and bn, or the names are not found.
   */
  public static final String Hhi = "axisNames";

  public s(com.luciad.format.xml.b.k parent,
           com.luciad.format.xml.s controller,
           com.luciad.format.xml.b.i destination,
           K syntaxName,
           K[] argumentNames) {
    super(parent, controller, destination, syntaxName, argumentNames);
  }

  protected void c(com.luciad.format.xml.q cursor,
      com.luciad.util.l bindings,
      com.luciad.format.xml.e scope) {
    com.luciad.format.gml3.b.b.a namesHolder = (com.luciad.format.gml3.b.b.a) bb(scope);
    // Collects the axis names until the element ends
    scope.a(Hhi, new Vector(), com.luciad.format.xml.f.jIw);
  }

  public void a(com.luciad.format.xml.q cursor, Object value, com.luciad.format.xml.e scope) {
    com.luciad.format.gml3.b.b.a namesHolder = (com.luciad.format.gml3.b.b.a) bb(scope);
    K tok = cursor.adZ();
    if (a.GRv.equals(tok)) {
      namesHolder.a((com.luciad.format.gml3.b.b.c) value);
    }
    else if (a.GPe.equals(tok)) {
      // Names are appended in document order and duplicates are kept.
      bn(scope).addElement((String) value);
    }
    else {
      throw new IllegalArgumentException("Error while decoding the type <"
              + Hhh.abL() + "> : the element <" + tok
              + "> is not expected");
    }
  }

  /**
   * With no a.GPe children, gV receives an empty array.
   */
  protected void b(com.luciad.format.xml.q cursor, com.luciad.format.xml.e scope) {
    com.luciad.format.gml3.b.b.a namesHolder = (com.luciad.format.gml3.b.b.a) bb(scope);
    Vector names = bn(scope);
    String[] array = new String[names.size()];
    names.toArray(array);
    namesHolder.gV(array);
  }

  /**
   * Must use the same key and scope constant as the store in c.
   */
  private Vector bn(com.luciad.format.xml.e scope) {
    return (Vector) scope.a(Hhi, com.luciad.format.xml.f.jIw);
  }
}
