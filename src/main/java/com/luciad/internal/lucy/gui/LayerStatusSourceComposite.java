/*
 * Finds a layer's status source by asking each provider held by this composite, in list order, and
 * returning the first non-null answer, or null if none gives one.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.view.ILcdLayer;

import java.util.List;

public class LayerStatusSourceComposite extends TLcyGenericComposite<LayerStatusSourceProvider> implements LayerStatusSourceProvider {

  public LayerStatusSourceComposite(ILcyLucyEnv aLucyEnv) {
    super( aLucyEnv, LayerStatusSourceProvider.class );
  }

  @Override
  public LayerStatusSource getLayerStatusSource(ILcdLayer aLayer) {
    List<LayerStatusSourceProvider> list = getList();
    for (LayerStatusSourceProvider provider : list) {
      LayerStatusSource source = provider.getLayerStatusSource(aLayer);
      // A null answer means this provider has no source for the layer, so the search goes on;
      // earlier providers win.
      if (source != null) {
        return source;
      }
    }
    return null;
  }
}
