package com.luciad.internal.lucy.addons.previewer;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;

import java.util.List;

/**
 * Provides a layer lookup for the previewer.
 */
public interface PreviewHelper {

  /**
   * Returns the lookup the previewer uses to get layers for a model.
   */
  LayerFactory getLayerLookup();

  /**
   * The result of {@link PreviewHelper#getLayerLookup()}; it returns a {@link List} of layers for a model.
   */
  interface LayerFactory {
    /**
     * Returns the layers found for aModel. There may be more than one.
     */
    List<ILcdLayer> findLayers(ILcdModel aModel);
  }

  /**
   * @param aMapComponent The source {@link ILcyGenericMapComponent}
   * @return true if the preview helper is interested in the given map component
   */
  boolean supports(ILcyGenericMapComponent<?, ?> aMapComponent);
}
