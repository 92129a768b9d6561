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
   * Creates the factory the previewer uses to get layers for a model.
   */
  LayerFactory createLayerFactory();

  /**
   * Returns the factory the previewer uses to get layers for a model, as made by {@link #createLayerFactory()}.
   */
  default LayerFactory getLayerFactory() {
    return createLayerFactory();
  }

  /**
   * The result of {@link PreviewHelper#getLayerFactory()}; it returns a {@link List} of layers for a model.
   */
  interface LayerFactory {
    /**
     * Returns the layers created for aModel. There may be more than one.
     */
    List<ILcdLayer> createLayers(ILcdModel aModel);
  }

  /**
   * @param aMapComponent The source {@link ILcyGenericMapComponent}
   * @return true if the preview helper is interested in the given map component
   */
  boolean isSupportedMapComponent(ILcyGenericMapComponent<?, ?> aMapComponent);
}
