package com.luciad.internal.lucy.addons.ais;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

public class LayerTypeResolver implements ILcyGXYLayerTypeProvider {
  private final ILcdFilter filter;

  public LayerTypeResolver( ILcdFilter aFilter ) {
    filter = aFilter;
  }

  @Override
  public int getGXYLayerType( ILcdGXYLayer aLayer ) {
    // Maps the filter's verdict to 1 when accepted and 0 otherwise.
    return filter.accept( aLayer ) ? 1 : 0;
  }
}
