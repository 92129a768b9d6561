package com.luciad.ogc.sld.view.gxy;

import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;

/**
 * Creates the painter of an SLD symbolizer, for the feature type style painters that paint the
 * rules of a style with the painters of their symbolizers.
 */
public interface ILcdSLDSymbolizerPainterFactory {

  /**
   * @param aSymbolizer the symbolizer
   * @param aSLDContext the context in which the symbolizer's expressions are evaluated
   * @return the painter of the symbolizer, or null for a symbolizer this factory does not paint
   */
  ALcdSLDSymbolizerPainter createSymbolizerPainter(ALcdSLDSymbolizer aSymbolizer, TLcdSLDContext aSLDContext);
}
