/*
 * Computes the shape an editor should work with for a symbology object. Graphic symbols are
 * painted into a private SymbologyCanvas that collects their geometry, and other symbols keep
 * their own geometry. The painter support and the canvas are wired to each other once, at
 * construction, and every paintShape call reuses them.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.TLinMilitarySymbologyPainterSupport;
import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

/**
 * <p>Editor shape provider for symbology objects.
 * </p>
 */
public class SymbologyShapeProvider {

  private final TLinMilitarySymbologyPainterSupport painterSupport;
  private final SymbologyCanvas canvas;

  public SymbologyShapeProvider() {
    this(null);
  }

  public SymbologyShapeProvider(ILinSymbologyStyle aSymbologyStyle) {
    // The painter support is built first because the canvas needs its geometry support, and the
    // canvas is then handed back to it as its drawing target.
    this.painterSupport = new TLinMilitarySymbologyPainterSupport(aSymbologyStyle, false);
    canvas = new SymbologyCanvas(painterSupport.getGeometrySupport());
    painterSupport.setCanvas(canvas);
  }

  public ILcdShape paintShape(Object aObject, Object aGeometry, ALspStyle aStyle, TLspContext aContext) {
    // For a non-graphic symbol the geometry is returned as it is, so it must already be an
    // ILcdShape.
    if (!painterSupport.isGraphic(TLinMilitarySymbologyPainterSupport.getCodedFromSymbolStyle(aStyle))) {
      return (ILcdShape) aGeometry;
    }
    // The canvas is reset before painting so the combined shape holds only what this call draws.
    canvas.reset(aObject, aGeometry, aStyle, aContext);
    painterSupport.paintGraphic(aObject, aGeometry, aStyle, aContext);
    return canvas.getCombinedShape();
  }

  public void reset() {
    painterSupport.reset();
  }
}
