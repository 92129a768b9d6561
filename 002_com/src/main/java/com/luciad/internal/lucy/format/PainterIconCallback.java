/*
 * Callback that builds a legend icon for a layer and stores it in slot 0 of a shared array, from
 * which getLayerIcon reads it.
 */
package com.luciad.internal.lucy.format;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.a.a_2;
import com.luciad.view.gxy.TLcdGXYLayer;

class PainterIconCallback implements a_2 {

  final ILcdIcon[] icons;
  final ModelFormatHelper helper;


  PainterIconCallback(ModelFormatHelper aHelper, ILcdIcon[] aIcons) {
    helper = aHelper;
    icons = aIcons;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    if (aLayer instanceof TLcdGXYLayer) {
      TLcdGXYLayer elevationAwareLayer = (TLcdGXYLayer) aLayer;
      icons[0] = ModelFormatHelper.createLegendIcon(elevationAwareLayer, elevationAwareLayer.getGXYPainterProvider(), helper.env);
    } else {
      // A layer that is not a TLcdGXYLayer stores null and overwrites any earlier value.
      icons[0] = null;
    }
  }


}
