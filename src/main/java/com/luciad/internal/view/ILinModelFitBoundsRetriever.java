package com.luciad.internal.view;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;

/**
 * Retriever for "fit bounds" that need to be calculated based on the view component and model.
 * Depending on the current viewing transformation, the calculated fit bounds may differ.
 */
public interface ILinModelFitBoundsRetriever {

  /**
   * Returns the {@code ILcdBounds} to which the given model fits, given the current viewing
   * transformation.
   *
   * @param aModel the model for which to retrieve the fit bounds.
   * @return an {@code ILcdBounds} instance which signifies the bounding box of the given model,
   *         or {@code null} if no feasible result can be computed
   */
  ILcdBounds retrieveModelFitBounds(ILcdModel aModel);

}
