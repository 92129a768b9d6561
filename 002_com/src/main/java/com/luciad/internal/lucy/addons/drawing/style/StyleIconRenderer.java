package com.luciad.internal.lucy.addons.drawing.style;

import com.luciad.ogc.sld.model.Symbolizer;
import com.luciad.ogc.sld.view.gxy.SymbolizerPainterFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYShapePainter;

/**
 * Provides painters that only record the stroke the style sets up, so that the icon can draw its line with it.
 */
class StyleIconRenderer extends SymbolizerPainterFactory  {
  final LineStyleIcon owner;

  StyleIconRenderer(LineStyleIcon owner) {
    super();
    this.owner = owner;
  }

  @Override
  protected ILcdGXYPainterProvider createRenderer(Symbolizer g) {
    TLcdGXYShapePainter painter = new StrokeCapturePainter(this);
    painter.setMode( 4 );
    // The fill style is set to one that does nothing, so filling leaves the graphics as the stroke
    // setup left it.
    painter.setFillStyle( new EmptyFillStyle( this )  );
    return ( ILcdGXYPainterProvider ) painter;
  }  
}
