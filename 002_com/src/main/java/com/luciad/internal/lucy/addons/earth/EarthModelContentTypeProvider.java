package com.luciad.internal.lucy.addons.earth;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * The model content type provider for the earth add-on.
 */
class EarthModelContentTypeProvider implements ILcyModelContentTypeProvider {

  final EarthRepositoryFormat owner;

  /**
   * Creates a new instance.
   *
   * @param aOwner the <code>EarthRepositoryFormat</code> for this content type provider.
   */
  EarthModelContentTypeProvider(EarthRepositoryFormat aOwner) {
    owner = aOwner;
  }

  /**
   * The context is never read, so every model, and a null context too, gets content type 1.
   */
  @Override
  public int getModelContentType(ILcdModel aModelContext) {
    // All models get the same content type.
    return 1;
  }
}
