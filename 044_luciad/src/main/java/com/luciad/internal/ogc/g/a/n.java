/*
 * Decodes children of an a.Hbp element. Each child delivers a Vector of Integer, which is
 * converted to an int array and stored on the pair object from the scope. The child's element name
 * picks the setter: a.Hcl goes to g and a.Hdt goes to h.
 */
package com.luciad.internal.ogc.g.a;

import com.luciad.format.xml.K;

import java.util.Vector;

@Deprecated
class n extends com.luciad.format.xml.b.a {

  static final com.luciad.internal.ogc.util.b.d Hhe =
      new o();

  public n(com.luciad.format.xml.b.k parent,
           com.luciad.format.xml.s controller,
           com.luciad.format.xml.b.i destination,
           K syntaxName,
           K[] argumentNames) {
    super(parent, controller, destination, syntaxName, argumentNames);
  }

  public void a(com.luciad.format.xml.q cursor, Object value, com.luciad.format.xml.e scope) {
    com.luciad.format.gml3.b.b.b pair = (com.luciad.format.gml3.b.b.b) bb(scope);
    K tok = cursor.adZ();
    if (a.Hcl.equals(tok)) {
      pair.g(g((Vector) value));
    }
    else if (a.Hdt.equals(tok)) {
      pair.h(g((Vector) value));
    }
    else {
      // Any other child name stops decoding. The message names the decoded type and the unexpected
      // child.
      throw new IllegalArgumentException("Error while decoding the type <"
              + Hhe.abL() + "> : the element <" + tok
              + "> is not expected");
    }
  }

  /**
   * Unboxes in order, so [3, 1, 4] becomes {3, 1, 4}. An empty Vector gives a zero-length array,
   * and a non-Integer element throws ClassCastException.
   */
  private static int[] g(Vector it) {
    int[] tab = new int[it.size()];
    for (int i = 0; i < it.size(); i++)
      tab[i] = ((Integer) it.elementAt(i)).intValue();
    return tab;
  }
}
