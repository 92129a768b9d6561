package com.luciad.internal.lucy.provider;

import com.luciad.internal.lucy.format.FormatGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.y;

/**
 * Default provider for painters, labelers, painter providers and editor providers.
 * Only returns the painter provider of a layer when it is a {@link FormatGXYPainterProvider}.
 */
public class DefaultGXYComponentProvider
    implements GXYComponentProvider {

  @Override
  public ILcdGXYLabelPainter[] getPainters(ILcdGXYLayer aLayer) {
    // Returns a fresh empty array, never null, so callers can iterate without a null check.
    return new w[0];
  }

  @Override
  public ILcdGXYPainter[] getLabelers(ILcdGXYLayer aLayer) {
    return new I[0];
  }

  @Override
  public ILcdGXYPainterProvider[] getPainterProviders(ILcdGXYLayer aLayer) {
    // Only layers of type aS expose a painter provider; any other layer yields an empty array.
    if (aLayer instanceof aS) {
      J painterProvider = ((aS) aLayer).getGXYPainterProvider();
      if (painterProvider instanceof FormatGXYPainterProvider) {
        // The getter is called a second time here, so the returned element relies on it giving the
        // same object that passed the check above.
        return new J[]{((aS) aLayer).getGXYPainterProvider()};
      }
    }
    return new J[0];
  }

  @Override
  public y[] getEditorProviders(ILcdGXYLayer aLayer) {
    return new y[0];
  }
}
