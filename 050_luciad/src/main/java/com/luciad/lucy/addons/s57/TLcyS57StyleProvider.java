/*
 * For layers of type com.luciad.internal.lucy.addons.j.c.a.a, g builds a new j, lets that layer
 * fill it through f with an empty prefix and returns it; every other layer goes to the superclass
 * g.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.internal.lucy.format.lightspeed.q;
import com.luciad.internal.lucy.format.style.r;
import com.luciad.internal.lucy.format.style.s;
import com.luciad.lucy.d;
import com.luciad.lucy.map.i;
import com.luciad.lucy.util.e.a_2;
import com.luciad.lucy.util.j;

class TLcyS57StyleProvider extends s {

  final TLcyS57Format format;

  TLcyS57StyleProvider(TLcyS57Format aFormat, r aDefaultStyleSource, q aLayerStyleConvertor, d lookup) {
    super(aDefaultStyleSource, aLayerStyleConvertor, lookup);
    format = aFormat;
  }

  @Override
  protected a_2 g(final i aFeatureLayer) {
    if (aFeatureLayer instanceof com.luciad.internal.lucy.addons.j.c.a.a) {
      // A fresh j per call, so properties filled for one layer are never shared with another.
      j prop = new j();
      ((com.luciad.internal.lucy.addons.j.c.a.a) aFeatureLayer).f(prop, "");
      return prop;
    } else {
      return super.g(aFeatureLayer);
    }
  }
}
