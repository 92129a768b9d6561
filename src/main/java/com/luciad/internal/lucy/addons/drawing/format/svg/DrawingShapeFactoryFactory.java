/*
 * Builds one SVG shape factory per model reference by letting the unstyled superclass create its
 * factory and wrapping that in an SvgDrawingShapeFactory. The wrapper also gets the decoder,
 * drawing format, target model descriptor and model factory given at construction.
 */
package com.luciad.internal.lucy.addons.drawing.format.svg;

import com.luciad.format.svg.ILcdSVGShapeFactory;
import com.luciad.format.svg.TLcdSVGUnStyledShapeFactoryFactory;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;

/**
 * Factory for SVG shape factories which decorate the unstyled shape factories of the super class.
 */
class DrawingShapeFactoryFactory extends TLcdSVGUnStyledShapeFactoryFactory {


  /**
   * These four collaborators are stored once and passed unchanged to every wrapper, so all
   * wrappers from one instance share them.
   */
  private final TLcyRedToDrawingModelDecoder drawingModelDecoder;
  private final TLcyDrawingFormat drawingFormat;
  private final ILcdModelDescriptor targetModelDescriptor;
  private final ILcdModelFactory modelFactory;


  public DrawingShapeFactoryFactory(
      TLcyRedToDrawingModelDecoder aDrawingModelDecoder,
      TLcyDrawingFormat aDrawingFormat,
      ILcdModelDescriptor aTargetModelDescriptor,
      ILcdModelFactory aModelFactory) {
    drawingModelDecoder = aDrawingModelDecoder;
    drawingFormat = aDrawingFormat;
    targetModelDescriptor = aTargetModelDescriptor;
    modelFactory = aModelFactory;
  }

  @Override
  public ILcdSVGShapeFactory createSVGShapeFactory(ILcdModelReference aModelReference) {
    // The superclass factory is created first, for the same reference, so the wrapper has
    // something to delegate to; a new wrapper is built on each call and none is cached.
    ILcdSVGShapeFactory decorated_factory = super.createSVGShapeFactory(aModelReference);
    return new SvgDrawingShapeFactory(
        decorated_factory,
        aModelReference,
        drawingModelDecoder,
        drawingFormat,
        targetModelDescriptor,
        modelFactory
    );
  }
}
