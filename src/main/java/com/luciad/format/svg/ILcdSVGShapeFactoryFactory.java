package com.luciad.format.svg;

import com.luciad.model.ILcdModelReference;

/**
 * Interface for SVG shape factory factory classes, see {@link ILcdSVGShapeFactory}.
 */
public interface ILcdSVGShapeFactoryFactory {

  /**
   * The returned factory is made for the given model reference.
   */
  public ILcdSVGShapeFactory createSVGShapeFactory(ILcdModelReference aModelReference);
}
