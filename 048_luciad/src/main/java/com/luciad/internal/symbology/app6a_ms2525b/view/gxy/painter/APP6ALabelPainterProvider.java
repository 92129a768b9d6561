/*
 * Chooses the label painter for an APP-6A shape. Line shapes get a canvas based line label
 * painter, and point symbols get a painter from the registry, configured with the provider's
 * default style. A symbol the registry has no painter for gets a fallback painter. All three kinds
 * are instances held by this provider and reconfigured with setObject on each request, so a
 * returned painter belongs to the object of the latest request. setDefaultStyle keeps the stored
 * style, the fallback painter and the line painter in step.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.geometry.TLinMilsymGeometryUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas.painter.TLinMilsymGXYCanvasBasedLabelPainter;
import com.luciad.internal.symbology.gxy.canvas.painter.TLinGXYSymbologyCanvasBasedLabelPainter;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;

/**
 * Label painter provider which can be used for labels of APP-6A shapes.
 */
public class APP6ALabelPainterProvider implements ILcdGXYLabelPainterProvider {

  /**
   * Style handed to registry painters on every request; replaced by setDefaultStyle.
   */
  private ILinMilitarySymbolStyle defaultStyle;
  private final DefaultMilitarySymbolLabelPainter fallbackLabelPainter;
  private final TLinGXYSymbologyCanvasBasedLabelPainter<Object, Object, ILinMilitarySymbolStyle, TLinMilsymGeometryUtil> lineLabelPainter;
  private final MilitarySymbolLabelPainterRegistry painterRegistry;

  public APP6ALabelPainterProvider() {
    defaultStyle = TLcdDefaultAPP6AStyle.getNewInstance();
    fallbackLabelPainter = new DefaultMilitarySymbolLabelPainter();
    lineLabelPainter = new TLinMilsymGXYCanvasBasedLabelPainter();
    painterRegistry = new MilitarySymbolLabelPainterRegistry();
    // Gives the fallback painter the standard list of label positions from the military symbol
    // style.
    fallbackLabelPainter.setPositionListAsString(TLcdMilitarySymbolStyle.LABEL_POSITIONS);
    // Goes through setDefaultStyle so the fallback and line painters receive the style too, not
    // only the field.
    setDefaultStyle(TLcdDefaultAPP6AStyle.getNewInstance());
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    // Anything that is not an APP-6A shape, including null, is rejected with an
    // IllegalArgumentException.
    if (!(aObject instanceof ILcdAPP6AShape)) {
      throw new IllegalArgumentException("The object " + aObject + " doesn't implement ILcdAPP6AShape.");
    }

    // line shapes
    if (((ILcdAPP6AShape) aObject).isLine()) {
      lineLabelPainter.setObject(aObject);
      return lineLabelPainter;
    }

    // symbol shapes
    MilitarySymbolLabelPainter militarySymbolLabelPainter = painterRegistry.getLabelPainter(aObject);
    if (militarySymbolLabelPainter != null) {
      militarySymbolLabelPainter.setObject(aObject);
      // Registry painters get the current default style on every request, so a later
      // setDefaultStyle reaches them without the registry being updated.
      militarySymbolLabelPainter.setPainterStyle(defaultStyle);
      return militarySymbolLabelPainter;
    }

    // fall-back to default label painter
    fallbackLabelPainter.setObject(aObject);
    return fallbackLabelPainter;
  }


  @Override
  public Object clone() {
    // The clone is a fresh provider with a new default style; a style set on this provider through
    // setDefaultStyle is not carried over.
    return new APP6ALabelPainterProvider();
  }

  /**
   * Updating only the field would leave the fallback and line painters on the old style; registry
   * painters pick up the new one at their next request.
   */
  public void setDefaultStyle(ILinMilitarySymbolStyle aDefaultAPP6AStyle) {
    defaultStyle = aDefaultAPP6AStyle;
    fallbackLabelPainter.setDefaultStyle(aDefaultAPP6AStyle);
    lineLabelPainter.setDefaultStyle(aDefaultAPP6AStyle);
  }

  public ILinMilitarySymbolStyle getDefaultStyle() {
    return defaultStyle;
  }
}
