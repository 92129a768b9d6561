package com.luciad.fusion.client.view.gxy;

import com.luciad.model.ILcdModel;

/**
 * Factory to create style providers for Fusion vector layers.
 */
public interface ILfnVectorGXYStyleProviderFactory {

  /**
   * Returns whether a style provider can be created for the given model.
   *
   * @param aModel a model.
   * @return <code>true</code> if a style provider can be created.
   */
  boolean canCreateStyleProvider(ILcdModel aModel);

  /**
   * Creates a style provider for the given model.
   *
   * @param aModel the model.
   * @return a style provider, or <code>null</code> if none can be created.
   */
  ALfnVectorGXYStyleProvider createStyleProvider(ILcdModel aModel);

}
