/*
 * Chooses painter providers for style encoding: an S52 painter provider held by a delegating
 * labels layer is returned on its own, and every other case uses the default lookup.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.gxy.TLcdS52GXYPainterProvider;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

class S57LayerPainterCodec extends DefaultLayerPainterSource {
  @Override
  public ILcdGXYPainterProvider[] painterProviders(ILcdGXYLayer aLayer) {
    if (aLayer instanceof DelegatingEditableLabelsLayer) {
      ILcdGXYPainterProvider gxyPainterProvider = ((DelegatingEditableLabelsLayer) aLayer).getGXYPainterProvider();
      // Other painter provider types fall through to the default.
      if (gxyPainterProvider instanceof TLcdS52GXYPainterProvider) {
        return new ILcdGXYPainterProvider[]{gxyPainterProvider};
      }
    }
    return super.painterProviders(aLayer);
  }
}
