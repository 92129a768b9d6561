package com.luciad.fusion.util;

import com.luciad.model.ILcdModel;

/**
 * Creates {@link ILfnIdentityProvider identity providers} for the objects of an {@link ILcdModel}.
 */
public interface ILfnIdentityProviderFactory {
  /**
   * Creates an identity provider for a model.
   *
   * @param aModel the model to obtain an identity provider for
   *
   * @return an identity provider for the given model
   */
  ILfnIdentityProvider createIdentityProvider(ILcdModel aModel);
}
