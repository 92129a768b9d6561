/*
 * Turns a military symbol's model geometry into an editable shape by running the symbology painter
 * support against an EditableShapeCanvas. createShape reads the coded symbol from the style.
 * Non-graphics, and any RuntimeException while building or painting the skeleton, yield the model
 * geometry unchanged. The painter support and its canvas are shared across calls, so each call
 * prepares the canvas again; reset is passed on to the painter support.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.TLinMilsymPainterUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.EditableShapeCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.TLinMilitarySymbologyPainterSupport;
import com.luciad.internal.symbology.common.geometry.TLinSymbologyGeometryUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

public class MilitarySymbologyPainter {

  private final TLinMilitarySymbologyPainterSupport<EditableShapeCanvas> symbologyPainter;

  public MilitarySymbologyPainter() {
    this(null);
  }

  public MilitarySymbologyPainter(ILinMilitarySymbolStyle aDefaultSymbolStyle) {
    symbologyPainter = new TLinMilitarySymbologyPainterSupport<>();
    symbologyPainter.setDefaultStyle(aDefaultSymbolStyle);
    // The canvas is built on the painter support's geometry support, which must be a
    // TLinSymbologyGeometryUtil for the cast to succeed.
    symbologyPainter.setCanvas(new EditableShapeCanvas((TLinSymbologyGeometryUtil) symbologyPainter.getGeometrySupport()));
  }

  public ILcdShape createShape(Object aObject, Object aModelGeometry, ALspStyle aStyle, TLspContext aContext) {
    if (!symbologyPainter.isGraphic(TLinMilsymPainterUtil.getCodedFromSymbolStyle(aStyle))) {
      // only graphics are handled here
      return (ILcdShape) aModelGeometry;
    }

    try {
      Object coded = TLinMilsymPainterUtil.getCodedFromSymbolStyle(aStyle);
      // The symbology style is taken from aStyle, with the painter support's own symbology style,
      // or null, passed as the fallback argument.
      ILinMilitarySymbolStyle symbologyStyle = TLinMilsymPainterUtil.getSymbologyStyleFromLspStyle(aStyle, symbologyPainter.getSymbologyStyle().orElse(null));
      ILinSymbologyShape<Object, Object> skeleton = symbologyPainter.getSymbologyShape(aObject, aModelGeometry, coded,
                                                                                      symbologyStyle);
      // Order matters: the canvas is prepared for this skeleton and style, painted into, and only
      // then asked for the editable shape.
      symbologyPainter.getCanvas().prepare(skeleton, symbologyStyle);
      symbologyPainter.paintGraphic(skeleton);
      return symbologyPainter.getCanvas().getEditableShape();
    } catch (RuntimeException ex) {
      // on failure, fall back to the model geometry
      return (ILcdShape) aModelGeometry;
    }
  }

  public void reset() {
    symbologyPainter.reset();
  }

}
