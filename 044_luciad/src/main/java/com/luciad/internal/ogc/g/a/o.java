/*
 * Creates n decoders for element name a.Hbp, with null argument names. n.Hhe holds the shared
 * instance that d registers.
 */
package com.luciad.internal.ogc.g.a;

import com.luciad.format.xml.K;

class o
    implements com.luciad.internal.ogc.util.b.d {

  @Override
  public com.luciad.format.xml.n a(
          com.luciad.format.xml.b.k parent,
          com.luciad.format.xml.s controller,
          com.luciad.format.xml.b.i destination
  ) {
    return new n(
            parent, controller, destination,
            abL(), dic()
    );
  }

  @Override
  public K abL() {
    return a.Hbp;
  }

  @Override
  public K[] dic() {
    return null;
  }

}
