/*
 * Declares a painter that reports an int paint order and draws one StyledSymbol into a GXY context
 * at a given z-order, using a rotated-label painter for text.
 */
package com.luciad.internal.symbology.styled;

import com.luciad.internal.symbology.common.view.canvas.AntialiasingOption;
import com.luciad.internal.symbology.labeling.painter.RotatedLabelPainter;
import com.luciad.util.PaintException;
import com.luciad.view.gxy.ILcdGXYContext;

public interface ElementPainter<CodedType, GeometryType, SymbologyStyleType extends AntialiasingOption> {

  int getPaintOrder();

  /**
   * Failures surface as the checked PaintException, which callers must handle.
   */
  void paintElement(StyledSymbol<CodedType, GeometryType, SymbologyStyleType> aShape, ILcdGXYContext aContext, int aZOrder, RotatedLabelPainter<SymbologyStyleType> aPainter) throws PaintException;
}
