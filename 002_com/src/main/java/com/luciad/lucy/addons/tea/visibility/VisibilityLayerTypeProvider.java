/*
 * Reports the same layer type, 2, for every layer it is asked about, without reading either the
 * argument or the stored format.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Provides the layer type of visibility layers.
 */
class VisibilityLayerTypeProvider
  implements ILcyGXYLayerTypeProvider {

  final VisibilityFormatAddOn format;

  /**
   * Constructor.
   */
  VisibilityLayerTypeProvider( VisibilityFormatAddOn aFormat ) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType( ILcdGXYLayer aLayer ) {
    return 2;
  }
}
