/*
 * Finds the painters a GXY layer draws with, so that their styling can be encoded, by checking
 * whether the layer's providers are themselves painters. Only a TLcdGXYLayer yields anything, and
 * both provider-array methods return empty arrays.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

/**
 * <p>
 * The default look up filter. It searches through known instances for stuff to encode styling for.
 * </p>
 */
public class DefaultLayerPainterSource implements LayerPainterSource {

  @Override
  public ILcdGXYLabelPainter[] labelPainters(ILcdGXYLayer aLayer) {
    // A label painter is found only when the label painter provider is itself a label painter; any
    // other case gives an empty array.
    if (aLayer instanceof TLcdGXYLayer &&
        ((TLcdGXYLayer) aLayer).getGXYLabelPainterProvider() instanceof ILcdGXYLabelPainter) {
      return new ILcdGXYLabelPainter[]{(ILcdGXYLabelPainter) ((TLcdGXYLayer) aLayer).getGXYLabelPainterProvider()};
    } else {
      return new ILcdGXYLabelPainter[0];
    }
  }

  @Override
  public ILcdGXYLabelPainterProvider[] labelPainterProviders(ILcdGXYLayer aLayer) {
    return new ILcdGXYLabelPainterProvider[0];
  }

  @Override
  public ILcdGXYPainter[] painters(ILcdGXYLayer aLayer) {
    if (aLayer instanceof TLcdGXYLayer) {
      ILcdGXYPainterProvider provider = ((TLcdGXYLayer) aLayer).getGXYPainterProvider();
      if (provider instanceof TLcdGXYPainterProvider) {
        // A TLcdGXYPainterProvider hands over its own painter array as is.
        return ((TLcdGXYPainterProvider)provider).getGXYPainters();
      } else if (provider instanceof TLcdGXYShapeListPainter && ((TLcdGXYShapeListPainter)provider).getShapeGXYPainterProvider() instanceof ILcdGXYPainter) {
        // A shape list painter is looked through to its shape painter provider, which counts only
        // if it is itself a painter.
        return new ILcdGXYPainter[]{(ILcdGXYPainter) ((TLcdGXYShapeListPainter) provider).getShapeGXYPainterProvider()};
      } else if (provider instanceof ILcdGXYPainter) {
        return new ILcdGXYPainter[]{(ILcdGXYPainter)provider};
      }
    }
    // Other layers and providers give an empty array rather than null.
    return new ILcdGXYPainter[0];
  }

  @Override
  public ILcdGXYPainterProvider[] painterProviders(ILcdGXYLayer aLayer) {
    return new ILcdGXYPainterProvider[0];
  }
}
