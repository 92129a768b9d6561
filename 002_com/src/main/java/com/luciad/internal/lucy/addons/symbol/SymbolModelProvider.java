package com.luciad.internal.lucy.addons.symbol;

import com.luciad.internal.lucy.addons.style.StyleFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;

/**
 * Interface that provides models and symbol descriptors for models and layers.
 *
 */
public interface SymbolModelProvider {

  /**
   * Resolves the model to use for the given model.
   *
   * @param aSymbolDescriptor the model to resolve.
   *
   * @return the resolved model.
   */
  ILcdModel resolveModel(ILcdModel aSymbolDescriptor);

  /**
   * Determines if the given model is supported by this provider.
   *
   * @param aModel the model to be tested.
   * @param aLayer the layer dedicated to the model.
   *
   * @return true if this provider supports the model and layer
   */
  boolean isSupported(ILcdModel aModel, ILcdLayer aLayer);

  /**
   * Creates a symbol descriptor for the given model and layer.
   *
   * @param aModel the model.
   * @param aLayer the layer being responsible for the given model.
   *
   * @return the symbol descriptor
   */
  StyleFactory createDescriptor(ILcdModel aModel, ILcdLayer aLayer);
}
