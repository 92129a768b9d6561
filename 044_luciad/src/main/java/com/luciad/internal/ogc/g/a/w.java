/*
 * Creates v decoders for element name a.GOr, with null argument names.
 */
package com.luciad.internal.ogc.g.a;

import com.luciad.format.xml.K;

class w 
    implements com.luciad.internal.ogc.util.b.d {

  @Override
  public com.luciad.format.xml.n a(com.luciad.format.xml.b.k parent,
                                   com.luciad.format.xml.s controller,
                                   com.luciad.format.xml.b.i destination) {
    return new v(parent, controller, destination,
            abL(), dic());
  }

  @Override
  public K abL() {
    return a.GOr;
  }

  @Override
  public K[] dic() {
    return null;
  }

}
