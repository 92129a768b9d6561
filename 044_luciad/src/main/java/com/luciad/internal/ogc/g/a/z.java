/*
 * Creates y decoders. The sibling factories return a constant from a, but this one builds its name
 * with K.ab from the GML namespace and TimeDurationType on each abL call.
 */
package com.luciad.internal.ogc.g.a;

import com.luciad.format.xml.K;

class z 
    implements com.luciad.internal.ogc.util.b.d {

  @Override
  public com.luciad.format.xml.n a(com.luciad.format.xml.b.k parent,
                                   com.luciad.format.xml.s controller,
                                   com.luciad.format.xml.b.i destination) {
    return new y(parent, controller, destination,
            abL(), dic());
  }

  @Override
  public K abL() {
    return K.ab("http://www.opengis.net/gml", "TimeDurationType");
  }

  @Override
  public K[] dic() {
    return null;
  }

}
