/*
 * Keyed styler that styles only feature info objects and leaves all other objects unstyled. It
 * keeps a reference to the layer factory that created it.
 */
package com.luciad.lucy.addons.wmsclient.lightspeed.getfeatureinfo;

import com.luciad.internal.samples.wms.featureinfo.model.FeatureInfoObjects;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.KeyedStyler;
import com.luciad.view.lightspeed.style.styler.StyleCollector;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

class FeatureInfoStyler extends KeyedStyler {

  final FeatureInfoLayerFactory layerFactory;

  FeatureInfoStyler(FeatureInfoLayerFactory aLayerFactory, Map aStylesMap) {
    super(aStylesMap);
    layerFactory = aLayerFactory;
  }

  @Override
  public void style(Collection<?> aObjects, StyleCollector aPaintHint, TLspContext aPaintDist) {
    // Objects that fail the feature info check get no style at all.
    for (Object o : aObjects) {
      // Only feature info objects are styled, one at a time
      if (FeatureInfoObjects.isFeatureInfoObject(o)) {
        // Each accepted object goes to the keyed styler as its own singleton list, so a batch of n
        // feature info objects results in n separate calls.
        super.style(Collections.singletonList(o), aPaintHint, aPaintDist);
      }
    }
  }
}
