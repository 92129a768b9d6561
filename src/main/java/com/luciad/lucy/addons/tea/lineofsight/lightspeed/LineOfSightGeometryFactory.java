package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.internal.samples.tea.lightspeed.los.view.LineOfSightArcBandEditor;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;

/**
 * Editor of the arc band of a line-of-sight object, without a center handle: the center of a
 * line of sight is that of the object it belongs to.
 */
class LineOfSightGeometryFactory extends LineOfSightArcBandEditor {
   final TLcyLspLOSFormat.LayerFactory layerFactory;

   LineOfSightGeometryFactory(TLcyLspLOSFormat.LayerFactory layerFactory, boolean enabled) {
      super(enabled);
      this.layerFactory = layerFactory;
   }

   /**
    * Returns null for every arc band: no center handle.
    */
   @Override
   protected ALspEditHandle createCenterHandle(ILcd2DEditableArcBand shape, TLspEditContext context) {
      return null;
   }
}
