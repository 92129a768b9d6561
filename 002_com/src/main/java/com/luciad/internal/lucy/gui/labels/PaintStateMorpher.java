/*
 * Narrows a styler to the p type used by the builder's StyleMappingProvider: instances of p are
 * returned cast and anything else gives null. Null input gives null, while a non-styler input
 * throws ClassCastException.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.c.c;
import com.luciad.view.lightspeed.k.c.p;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

class PaintStateMorpher implements c<ILspStyler, p> {
  final CompositeCustomizerBuilder owner;

  PaintStateMorpher(CompositeCustomizerBuilder builder){
    owner = builder;
  }

  public p toPaintState(ILspStyler aPaintStateObj) {
    return aPaintStateObj instanceof p ? (p) aPaintStateObj : null;
  }

  @Override
  public Object morph(Object paintStateObj) {
    return toPaintState((ILspStyler) paintStateObj);
  }
}
