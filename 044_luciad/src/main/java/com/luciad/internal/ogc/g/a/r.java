package com.luciad.internal.ogc.g.a;

import com.luciad.format.xml.K;

class r 
    implements com.luciad.internal.ogc.util.b.d {

  @Override
  public com.luciad.format.xml.n a(
          com.luciad.format.xml.b.k parent,
          com.luciad.format.xml.s controller,
          com.luciad.format.xml.b.i destination
  ) {
    return new q(
            parent, controller, destination,
            abL(), dic()
    );
  }

  @Override
  public K abL() {
    return a.GYw;
  }

  @Override
  public K[] dic() {
    return null;
  }

}
