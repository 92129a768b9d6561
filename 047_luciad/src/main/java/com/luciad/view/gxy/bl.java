package com.luciad.view.gxy;

/*
 * Wraps a function and remembers the result of its last application.
 */
class bl implements com.luciad.util.J {
  private com.luciad.util.J TIy;
  private boolean TIz;

  final bh VtZ;

  public bl(bh aOwner, com.luciad.util.J aDelegate) {
    VtZ = aOwner;
    // Reports true until applyOn has run once.
    TIz = true;
    TIy = aDelegate;
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    // If the delegate throws, the previous result is kept.
    TIz = TIy.applyOn(aObject);
    return TIz;
  }

  public boolean fMq() {
    return TIz;
  }

}
