/*
 * Creates D decoders, which split element text into whitespace-separated integers, for element
 * name a.GWp. It passes null as the argument names.
 */
package com.luciad.internal.ogc.g.a;

import com.luciad.format.xml.K;

class E
    implements com.luciad.internal.ogc.util.b.d {

  @Override
  public com.luciad.format.xml.n a(com.luciad.format.xml.b.k parent,
                                   com.luciad.format.xml.s controller,
                                   com.luciad.format.xml.b.i destination) {
    return new D(parent, controller, destination,
            abL(), dic());
  }

  @Override
  public K abL() {
    return a.GWp;
  }

  @Override
  public K[] dic() {
    return null;
  }

}
