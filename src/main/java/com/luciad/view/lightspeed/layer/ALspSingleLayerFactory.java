package com.luciad.view.lightspeed.layer;

import com.luciad.model.ILcdModel;

import java.util.Collection;
import java.util.Collections;

/**
 * An abstract implementation of {@link ILspLayerFactory} that creates a single
 * {@link ILspLayer} for a given {@link com.luciad.model.ILcdModel}.
 */
public abstract class ALspSingleLayerFactory implements ILspLayerFactory {

  @Override
  public final Collection<ILspLayer> createLayers(ILcdModel aModel) {
    ILspLayer layer = createLayer(aModel);
    // A null layer becomes an empty collection, so callers of createLayers never need a null
    // check.
    return layer == null ? Collections.emptyList() : Collections.singletonList(layer);
  }

  /**
   * Returns a new {@link ILspLayer} that uses the given model, or <code>null</code> if no layer could be created.
   * A <code>null</code> result makes {@link #createLayers(ILcdModel)} return an empty collection.
   *
   * @param aModel the model for which a new layer is returned.
   *
   * @return a new {@link ILspLayer} that uses the given model, or <code>null</code> if no layer could be created.
   */
  public abstract ILspLayer createLayer(ILcdModel aModel);
}
