/*
 * Returns a painter provider only for a TLcdGXYLayer whose provider is a FormatPainterProvider.
 * Every other query gets a new empty array, so when StyleCodecRegistry merges its sources, this
 * one gives the painter, label painter and label painter provider codecs nothing to work on.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.internal.lucy.format.FormatPainterProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * Standard implementation of a {@link LayerPainterSource}. It only provides the painter provider
 * of a {@link TLcdGXYLayer} when that provider is a {@link FormatPainterProvider}.
 *
 * @see StyleCodecRegistry
 */
public class DefaultStylePartsRetriever implements LayerPainterSource {

  @Override
  public ILcdGXYLabelPainter[] labelPainters(ILcdGXYLayer aLayer) {
    return new ILcdGXYLabelPainter[0];
  }

  @Override
  public ILcdGXYPainter[] painters(ILcdGXYLayer aLayer) {
    return new ILcdGXYPainter[0];
  }

  @Override
  public ILcdGXYPainterProvider[] painterProviders(ILcdGXYLayer aLayer) {
    // Both checks must pass. A TLcdGXYLayer with any other provider type, any other ILcdGXYLayer
    // implementation, or a null layer falls through to the empty array, which adds no parts to the
    // registry's merged lists.
    if (aLayer instanceof TLcdGXYLayer
        && ((TLcdGXYLayer) aLayer).getGXYPainterProvider() instanceof FormatPainterProvider) {
      return new ILcdGXYPainterProvider[]{((TLcdGXYLayer) aLayer).getGXYPainterProvider()};
    }
    return new ILcdGXYPainterProvider[0];
  }

  @Override
  public ILcdGXYLabelPainterProvider[] labelPainterProviders(ILcdGXYLayer aLayer) {
    return new ILcdGXYLabelPainterProvider[0];
  }
}
