package com.luciad.internal.format.geojson;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;
import com.luciad.internal.view.ViewContext;

/**
 * Factory for creating shapes.
 */
public interface ModelShapeFactory
{

  /**
   * Creates a shape. Configure
   * this through {@link GeoJsonOptions#setShapeFactory(com.luciad.internal.format.geojson.ModelShapeFactory) GeoJsonOptions.setShapeFactory}.
   * @param aView The view.
   * @param aModelReference The model reference.
   * @return a shape or {@code null}
   */
  public ILcdShape createShape( ViewContext aView, ILcdModelReference aModelReference );
}
