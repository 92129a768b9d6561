package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.shape.shape2D.l;
import com.luciad.view.lightspeed.d.bo;

/**
 * Geometry factory that produces no geometry for any shape.
 */
class LineOfSightGeometryFactory extends com.luciad.internal.samples.tea.lightspeed.los.view.a {
   final TLcyLspLOSFormat$1 layerFactory;

   LineOfSightGeometryFactory(TLcyLspLOSFormat$1 layerFactory, boolean enabled) {
      super(enabled);
      this.layerFactory = layerFactory;
   }

   /**
    * Returns null for every shape.
    */
   protected com.luciad.view.lightspeed.d.a.d a(l shape, bo context) {
      return null;
   }
}
