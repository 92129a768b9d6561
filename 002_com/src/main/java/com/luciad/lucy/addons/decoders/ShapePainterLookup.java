/*
 * Painter lookup that, for aS layers, returns a single painter from the layer's bw painter
 * provider: the first aD found in giT(), otherwise the first ak. If the provider is not a bw or
 * holds neither, it falls back to the superclass's h, and layers of any other type go straight to
 * the superclass.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.provider.f;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.bw;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

class ShapePainterLookup extends f {

  @Override
  public ILcdGXYPainter[] h(ILcdGXYLayer GXYLayer) {
    if (GXYLayer instanceof aS) {
      aD painter = findShapePainter((aS) GXYLayer);
      if (painter != null) {
        return new I[]{painter};
      }
      ak label = findLabelPainter((aS) GXYLayer);
      if (label != null) {
        return new I[]{label};
      }
    }
    return super.h(GXYLayer);
  }

  private static aD findShapePainter(TLcdGXYLayer layer) {
    if (layer.getGXYPainterProvider() instanceof bw provider) {
      // The iteration order of giT() decides which painter wins when several of them match.
      for (I painter : provider.giT()) {
        if (painter instanceof aD) {
          return (aD) painter;
        }
      }
    }
    return null;
  }

  private static ak findLabelPainter(TLcdGXYLayer layer) {
    if (layer.getGXYPainterProvider() instanceof bw provider) {
      for (I painter : provider.giT()) {
        if (painter instanceof ak) {
          return (ak) painter;
        }
      }
    }
    return null;
  }
}
