/*
 * Shape painter that draws lines styled by a LineStyle. Its strokes come from a StrokeFactory that
 * draws on SVG symbols from the portrayal catalog.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.internal.format.s101.view.portrayal.PortrayalCatalogAccess;
import com.luciad.internal.format.s101.view.portrayal.SvgSymbolCache;
import com.luciad.internal.format.s101.view.stroke.LabelBase;
import com.luciad.internal.format.s101.view.stroke.StrokeFactory;
import com.luciad.internal.format.s101.view.stroke.LineStyle;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYShapePainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.Serializable;

public class TLcdS101GXYLinePainter extends TLcdGXYShapePainter implements S101StyleApplier {
  private final StrokeFactory strokeProvider;
  private final Color selectionColor = Color.RED;

  public TLcdS101GXYLinePainter() {
    // Each painter instance has one stroke factory and symbol cache, shared by all the line styles
    // it applies.
    this.strokeProvider = new StrokeFactory(new SvgSymbolCache(PortrayalCatalogAccess.getInstance()));
  }

  @Override
  public boolean canApplyStyle(LabelBase aStyle) {
    return aStyle instanceof LineStyle;
  }

  @Override
  public void applyStyle(LabelBase aStyle) {
    if (!canApplyStyle(aStyle)) {
      throw new IllegalArgumentException("canApplyStyle returned false for " + aStyle);
    }
    final LineStyle lineStyle = (LineStyle) aStyle;
    setMode(4);
    // The intersection cast makes the lambda serializable as well as a painter style. The captured
    // lineStyle stays in use until applyStyle is called again, and a new stroke is created each
    // time graphics are set up.
    setLineStyle((ILcdGXYPainterStyle & Serializable) (aGraphics, aObject, aLabelIndex, aGXYContext) -> {
      Graphics2D g2D = (Graphics2D) aGraphics;
      g2D.setStroke(strokeProvider.createStroke(lineStyle));
      // mode bit 0x20 switches to the selection color
      g2D.setColor((aLabelIndex & 0x20) != 0 ? selectionColor : lineStyle.getColor());
    });
  }
}
