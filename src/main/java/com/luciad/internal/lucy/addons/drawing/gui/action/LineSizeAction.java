/*
 * A format-bar action that sets one fixed stroke width on drawn line and polygon shapes.
 * canChangeStyle decides whether an object's style can take a width, and computeStyle builds its
 * new style. applyDefaultStyle updates the layer's default line and polygon styles, and
 * matchesHighlight tells whether this width is the one currently highlighted.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDLineSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

public class LineSizeAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractFormatAction<S, T> {
  /**
   * The width this action applies, set once in the constructor; an int menu value 3 arrives here
   * as 3.0f.
   */
  private float lineSize;

  public LineSizeAction(TLcyDrawingAddOn aDrawingAddOn, float aSize,
                        ALcyFormatBar aFormatBar,
                        S aView, HighlightHolder aHighlightHolder) {
    super(aDrawingAddOn, aView, aFormatBar, aHighlightHolder, TLcyLang.getString("change line size"));
    lineSize = aSize;
    // Runs only after lineSize is assigned, so any check it makes against this action sees the
    // real width rather than 0.
    updateActiveState();
  }

  @Override
  protected boolean matchesHighlight(Object aObject) {
    Float aFloat = (Float) aObject;
    // Exact float comparison after unboxing: a highlight of 2.0f matches the action for width 2,
    // but 2.5f matches none of the integer widths. The value must be a non-null Float, or the cast
    // or unboxing throws.
    return lineSize == aFloat;
  }

  @Override
  public void applyDefaultStyle(ModelSldStyles aNewStyleRepo) {
    TLcdSLDFeatureTypeStyle newLineStyle = aNewStyleRepo.getLineStyle();
    aNewStyleRepo.setLineStyle(TLinSLDStyleUtil.createSLDStrokeWidthStyle(newLineStyle, lineSize));
    TLcdSLDFeatureTypeStyle newPolygonStyle = aNewStyleRepo.getPolygonStyle();
    // Polygon outlines get the same width as lines, so the defaults for both shape kinds stay in
    // step.
    aNewStyleRepo.setPolygonStyle(TLinSLDStyleUtil.createSLDStrokeWidthStyle(newPolygonStyle, lineSize));
  }

  @Override
  public boolean canChangeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aDomainObject.getStyle());
    // Any other symbolizer, or none, means the object has no stroke whose width this action can
    // set.
    return symbolizer instanceof TLcdSLDLineSymbolizer
           || symbolizer instanceof TLcdSLDPolygonSymbolizer;
  }

  @Override
  public TLcdSLDFeatureTypeStyle computeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    return TLinSLDStyleUtil.createSLDStrokeWidthStyle(aDomainObject.getStyle(), lineSize);
  }
}
