package com.luciad.internal.lucy.addons.ais;

import com.luciad.lucy.map.LayerItem;
import com.luciad.util.LayerFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

public class LayerTypeResolver implements LayerItem {
  private final LayerFilter filter;

  public LayerTypeResolver( LayerFilter aFilter ) {
    filter = aFilter;
  }

  @Override
  public int getGXYLayerType( ILcdGXYLayer aLayer ) {
    // Maps the filter's verdict to 1 when accepted and 0 otherwise.
    return filter.accept( aLayer ) ? 1 : 0;
  }
}
