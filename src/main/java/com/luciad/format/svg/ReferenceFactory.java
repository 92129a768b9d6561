package com.luciad.format.svg;

import com.luciad.model.ILcdModelReference;

/**
 * This interface is used to support multiple coordinate models within the reader.
 */
public interface ReferenceFactory {

  /**
   * <p>Create a CoordinateReference instance for the given model reference.</p>
   *
   * @param aModelRef the model reference
   *
   * @return the shape factory
   */
  CoordinateReference createShapeFactory(ILcdModelReference aModelRef);
}
