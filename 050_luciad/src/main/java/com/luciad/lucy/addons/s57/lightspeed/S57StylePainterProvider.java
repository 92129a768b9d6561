/*
 * Painter provider for S-52 layers, built on a_2 over an S57StyleProvider. It is constructed with
 * the service lookup and the prefixes "layer.s52painter." and "s52DisplaySettings.".
 */
package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.a_2;
import com.luciad.lucy.d;
import com.luciad.lucy.map.i;
import com.luciad.view.ILcdLayer;

class S57StylePainterProvider extends a_2<S57StyleProvider> {

  S57StylePainterProvider(S57StyleProvider s57StyleProvider, d servicelookup) {
    super(s57StyleProvider, new com.luciad.internal.lucy.addons.j.a.a.a(servicelookup, "layer.s52painter.", "s52DisplaySettings."));
  }

  @Override
  protected void a(com.luciad.lucy.util.e.e properties, ILcdLayer viewXYZWorldTransformation, i styleDescription) {
    // Style descriptions of any other type are ignored without error.
    if (styleDescription instanceof com.luciad.internal.lucy.addons.j.c.a.a) {
      com.luciad.internal.lucy.addons.j.c.a.a styleable = (com.luciad.internal.lucy.addons.j.c.a.a) styleDescription;
      styleable.g(properties, "");
    }
  }
}
