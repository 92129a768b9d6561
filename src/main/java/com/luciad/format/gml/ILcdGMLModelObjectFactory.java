package com.luciad.format.gml;

import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFeatured;

/**
 * Provides methods to create a model object from shapes and a feature.
 */
public interface ILcdGMLModelObjectFactory {

  /**
   * Creates a model object for the given feature.
   *
   * @param aShapes  the shape (array) of the model object
   * @param aFeature the feature which contains schema and property values
   * @return the created model object
   */
  public Object createModelObject( ILcdShape[] aShapes, ILcdFeatured aFeature );
}
