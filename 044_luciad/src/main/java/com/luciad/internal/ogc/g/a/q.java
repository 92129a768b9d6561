/*
 * Decodes an a.GYw element whose only accepted child is a.GYh. That child's value is cast to the
 * pair type and stored on the holder from the scope.
 */
package com.luciad.internal.ogc.g.a;

import com.luciad.format.xml.K;

@Deprecated
class q 
    extends com.luciad.format.xml.b.a {

  static final com.luciad.internal.ogc.util.b.d Hhg = new r();

  public q(com.luciad.format.xml.b.k parent,
           com.luciad.format.xml.s controller,
           com.luciad.format.xml.b.i destination,
           K syntaxName,
           K[] argumentNames) {
    super(parent, controller, destination, syntaxName, argumentNames);
  }

  public void a(com.luciad.format.xml.q cursor, Object value, com.luciad.format.xml.e scope) {
    com.luciad.format.gml3.b.b.c holder = (com.luciad.format.gml3.b.b.c) bb(scope);
    K tok = cursor.adZ();
    if (a.GYh.equals(tok)) {
      // A value that is not of the pair type throws ClassCastException here.
      holder.a((com.luciad.format.gml3.b.b.b) value);
    }
    else {
      // Any other child throws, naming the decoded type and the child, so an unknown element is
      // never skipped silently.
      throw new IllegalArgumentException("Error while decoding the type <"
              + Hhg.abL() + "> : the element <" + tok
              + "> is not expected");
    }
  }
}
