package com.luciad.lucy.model;

import com.luciad.model.ILcdModel;

/**
 * Determines the {@link ILcyModelContentType} of models.
 */
public interface ILcyModelContentTypeProvider extends ILcyModelContentType {

  /**
   * Returns the {@link ILcyModelContentType content type} of the given model.
   *
   * @param aModel A model for which to determine the content type.
   * @return the {@link ILcyModelContentType} of the given model.
   */
  int getModelContentType(ILcdModel aModel);
}
