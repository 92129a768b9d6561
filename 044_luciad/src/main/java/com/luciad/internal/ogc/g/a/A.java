/*
 * Decodes one element into the c value taken from the scope. Method c copies two binding entries
 * into it and maps the indeterminate-position entry onto one of four constants. Method a parses
 * the element text as an XML date into the same object. Hhq, an instance of B, is the factory that
 * creates it.
 */
package com.luciad.internal.ogc.g.a;

import com.luciad.format.xml.K;

@Deprecated
class A
    extends com.luciad.format.xml.b.a {

  static final com.luciad.internal.ogc.util.b.d Hhq =
      new B();

  public A(com.luciad.format.xml.b.k parent,
           com.luciad.format.xml.s controller,
           com.luciad.format.xml.b.i destination,
           K syntaxName,
           K[] argumentNames) {
    super(parent, controller, destination, syntaxName, argumentNames);
  }

  protected void c(com.luciad.format.xml.q cursor,
                   com.luciad.util.l bindings,
                   com.luciad.format.xml.e scope) {
    c value = (c) bb(scope);
    value.kQ((String) bindings.L(a.Hfk));
    value.kR((String) bindings.L(a.Hfj));

    String indeterminatePositionValue = (String) bindings.L(a.Hgp);
    // A missing entry leaves the object's position unset.
    if (indeterminatePositionValue != null) {
      com.luciad.format.gml3.b.f.d position;
      if ("after".equals(indeterminatePositionValue)) {
        position = com.luciad.format.gml3.b.f.d.gPb;
      }
      else if ("before".equals(indeterminatePositionValue)) {
        position = com.luciad.format.gml3.b.f.d.gPc;
      }
      else if ("now".equals(indeterminatePositionValue)) {
        position = com.luciad.format.gml3.b.f.d.gPd;
      }
      else {
        position = com.luciad.format.gml3.b.f.d.gPe;
      }
      value.a(position);
    }
  }

  public boolean g(com.luciad.format.xml.e scope) {
    return true;
  }

  public void a(com.luciad.format.xml.q cursor, String value, com.luciad.format.xml.e scope) {
    c instant = (c) bb(scope);
    // C.Hq catches a failure of yQ, but this call does not, so any exception from yQ propagates to
    // the caller.
    instant.a(com.luciad.internal.format.xml.a.d.yQ(value));
  }

}
