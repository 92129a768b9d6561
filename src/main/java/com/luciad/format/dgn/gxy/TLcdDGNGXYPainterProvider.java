/*
 * Hands out one shared point-list painter per provider, reconfigured on every call with the
 * element's colour from the model descriptor's table and a mode chosen by the element's class.
 * Because painter and style are shared, a returned painter holds only until the next call; clone
 * gives an independent provider with its own painter and style.
 */
package com.luciad.format.dgn.gxy;

import com.luciad.format.dgn.DGNElement;
import com.luciad.format.dgn.DGNPolygon;
import com.luciad.format.dgn.TLcdDGNModelDescriptor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;

/**
 * Paints the elements of a DGN model in the colours of the model's colour table: lines and line strings
 * as polylines, shapes as polygons, outlined or (if so configured) filled.
 */
public class TLcdDGNGXYPainterProvider implements ILcdGXYPainterProvider {

  private final TLcdDGNModelDescriptor fModelDescriptor;
  private final boolean fFillShapes;
  private final TLcdGXYPointListPainter fPainter = new TLcdGXYPointListPainter();
  /**
   * Used as both line and fill style, so outline and fill share the element's colour.
   */
  private final TLcdGXYPainterColorStyle fStyle = new TLcdGXYPainterColorStyle(Color.WHITE, Color.RED);

  /**
   * @param aModelDescriptor the descriptor of the model whose elements are painted (its colour table)
   * @param aFillShapes      whether shapes are filled with their colour (else only outlined)
   */
  public TLcdDGNGXYPainterProvider(TLcdDGNModelDescriptor aModelDescriptor, boolean aFillShapes) {
    fModelDescriptor = aModelDescriptor;
    fFillShapes = aFillShapes;
    fPainter.setLineStyle(fStyle);
    fPainter.setFillStyle(fStyle);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (!(aObject instanceof DGNElement element)) {
      return null;
    }
    fStyle.setDefaultColor(fModelDescriptor.getColor(element.getColorIndex()));
    // Polygons are filled and outlined when fills are on, else only outlined; every other element
    // is drawn as an open polyline.
    fPainter.setMode(aObject instanceof DGNPolygon ? fFillShapes ? TLcdGXYPointListPainter.OUTLINED_FILLED : TLcdGXYPointListPainter.POLYGON
                                                   : TLcdGXYPointListPainter.POLYLINE);
    fPainter.setObject(aObject);
    return fPainter;
  }

  @Override
  public Object clone() {
    return new TLcdDGNGXYPainterProvider(fModelDescriptor, fFillShapes);
  }
}
