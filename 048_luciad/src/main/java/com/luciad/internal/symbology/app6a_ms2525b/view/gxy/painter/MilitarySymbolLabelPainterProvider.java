/*
 * Picks a GXY label painter for an MS2525b shape. Line shapes get the shared canvas-based painter.
 * Other shapes get a painter from the LabelPainterCache lookup when it returns one, and otherwise
 * the shared MilitarySymbolLabelPainter2. Each returned painter is reused across calls and is set
 * to the requested object, so its state reflects only the latest request. The default style lives
 * here; setDefaultStyle pushes it into both shared painters, and cached painters receive it on
 * every request.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.geometry.TLinMilsymGeometryUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas.painter.TLinMilsymGXYCanvasBasedLabelPainter;
import com.luciad.internal.symbology.gxy.canvas.painter.TLinGXYSymbologyCanvasBasedLabelPainter;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;

/**
 * Provides label painters for ILcdMS2525bShape objects.
 * Lines get a canvas based label painter; other shapes get a dedicated
 * {@link MilitarySymbolLabelPainter} when one is available, and a default label painter otherwise.
 */
public class MilitarySymbolLabelPainterProvider implements ILcdGXYLabelPainterProvider {

  private ILinMilitarySymbolStyle defaultStyle;

  private final MilitarySymbolLabelPainter2 labelPainter;
  private final TLinGXYSymbologyCanvasBasedLabelPainter<Object, Object, ILinMilitarySymbolStyle, TLinMilsymGeometryUtil> canvasLabelPainter;
  private final LabelPainterCache labelPainterLookup;

  public MilitarySymbolLabelPainterProvider() {
    labelPainter = new MilitarySymbolLabelPainter2();
    canvasLabelPainter = new TLinMilsymGXYCanvasBasedLabelPainter();
    labelPainterLookup = new LabelPainterCache();
    // Each later setObject call on this painter replaces this list with the single mapped position
    // of the object's style.
    labelPainter.setPositionListAsString(TLcdMilitarySymbolStyle.LABEL_POSITIONS);
    // Assigned through setDefaultStyle so that both shared painters have a fallback style before
    // the first request.
    setDefaultStyle(TLcdDefaultMS2525bStyle.getNewInstance());
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    // Any other object, including null, is rejected with an IllegalArgumentException.
    if (!(aObject instanceof ILcdMS2525bShape)) {
      throw new IllegalArgumentException("The object " + aObject + " doesn't implement ILcdMS2525bShape.");
    }
    if (((ILcdMS2525bShape) aObject).isLine()) {
      canvasLabelPainter.setObject(aObject);
      return canvasLabelPainter;
    } else {
      MilitarySymbolLabelPainter militarySymbolLabelPainter = labelPainterLookup.getLabelPainter(aObject);
      if (militarySymbolLabelPainter != null) {
        militarySymbolLabelPainter.setObject(aObject);
        // Applied after setObject on every request, so a cached painter always carries this
        // provider's current default style.
        militarySymbolLabelPainter.setPainterStyle(defaultStyle);
        return militarySymbolLabelPainter;
      } else {
        labelPainter.setObject(aObject);
        return labelPainter;
      }
    }
  }

  @Override
  public Object clone() {
    // The copy is built by the constructor, so it starts with a fresh TLcdDefaultMS2525bStyle
    // instance rather than this provider's current default style.
    return new MilitarySymbolLabelPainterProvider();
  }

  public void setDefaultStyle(ILinMilitarySymbolStyle aDefaultMS2525bStyle) {
    this.defaultStyle = aDefaultMS2525bStyle;
    // Keeps the field and both shared painters pointing at the same style.
    labelPainter.setDefaultStyle(aDefaultMS2525bStyle);
    canvasLabelPainter.setDefaultStyle(aDefaultMS2525bStyle);
  }

  public ILinMilitarySymbolStyle getDefaultStyle() {
    return defaultStyle;
  }

}
