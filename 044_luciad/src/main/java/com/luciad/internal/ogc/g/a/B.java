/*
 * Creates A decoders for element name a.GWl. It passes null as the argument names, and each call
 * of a returns a new A.
 */
package com.luciad.internal.ogc.g.a;

import com.luciad.format.xml.K;

class B
    implements com.luciad.internal.ogc.util.b.d {

  @Override
  public com.luciad.format.xml.n a(com.luciad.format.xml.b.k parent,
                                   com.luciad.format.xml.s controller,
                                   com.luciad.format.xml.b.i destination) {
    return new A(parent, controller, destination,
            abL(), dic());
  }

  @Override
  public K abL() {
    return a.GWl;
  }

  @Override
  public K[] dic() {
    return null;
  }

}
