package com.luciad.lucy.addons.arcsde;

import com.luciad.format.database.gxy.TLcdDatabaseGXYPainterProvider;
import com.luciad.internal.lucy.style.codec.LayerPainterSource;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * Supplies the painter providers of ArcSDE layers whose style has to be encoded.
 */
class ArcSdePainterCodec
    implements LayerPainterSource {

  /**
   * Returns the label painters of the given layer to encode.
   *
   * @param aLayer the layer
   *
   * @return an empty array
   */
  @Override
  public ILcdGXYLabelPainter[] labelPainters( ILcdGXYLayer aLayer ) {
    // we don't have any label painters to encode here
    return new ILcdGXYLabelPainter[0];
  }

  /**
   * Returns the painters of the given layer to encode.
   *
   * @param aLayer the layer
   *
   * @return an empty array
   */
  @Override
  public ILcdGXYPainter[] painters( ILcdGXYLayer aLayer ) {
    // we don't have any painters to encode here
    return new ILcdGXYPainter[0];
  }

  /**
   * Returns the painter providers of the given layer to encode.
   *
   * @param aLayer the layer
   *
   * @return the layer's database painter provider, or an empty array if it has none
   */
  @Override
  public ILcdGXYPainterProvider[] painterProviders( ILcdGXYLayer aLayer ) {
    // Only plain TLcdGXYLayer layers using a database painter provider are encoded; every other
    // layer contributes nothing.
    if ( aLayer instanceof TLcdGXYLayer &&
         ( (TLcdGXYLayer) aLayer ).getGXYPainterProvider() instanceof TLcdDatabaseGXYPainterProvider ) {
      return new ILcdGXYPainterProvider[]{
          ( (TLcdGXYLayer) aLayer ).getGXYPainterProvider()
      };
    }

    // An empty array rather than null, so callers can iterate without a check.
    return new ILcdGXYPainterProvider[0];
  }

  /**
   * Returns the label painter providers of the given layer to encode.
   *
   * @param aLayer the layer
   *
   * @return an empty array
   */
  @Override
  public ILcdGXYLabelPainterProvider[] labelPainterProviders( ILcdGXYLayer aLayer ) {
    // we don't have any label painter providers to encode here
    return new ILcdGXYLabelPainterProvider[0];
  }

}
