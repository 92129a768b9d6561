/*
 * A format-bar action that applies one LineStyle, a dash or mark pattern, to drawn line and
 * polygon shapes. canChangeStyle filters objects to those with a line or polygon symbolizer, and
 * computeStyle derives each one's new style. applyDefaultStyle updates the layer's default line
 * and polygon styles, and matchesHighlight decides whether this pattern is the highlighted one.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.lucy.addons.drawing.sld.LineStyle;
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

public class LineStyleAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractFormatAction<S, T> {
  /**
   * Set once in the constructor and compared with the highlight through equals.
   */
  private LineStyle lineStyle;

  public LineStyleAction(TLcyDrawingAddOn aDrawingAddOn, LineStyle aSimpleLineStyle,
                         S aView, ALcyFormatBar aFormatBar,
                         HighlightHolder aHighlightHolder) {
    super(aDrawingAddOn, aView, aFormatBar, aHighlightHolder,
          TLcyLang.getString("change line style"));
    lineStyle = aSimpleLineStyle;
    // Called after lineStyle is set, so checks against this action see its real pattern and not
    // null.
    updateActiveState();
  }

  @Override
  protected boolean matchesHighlight(Object aObject) {
    // Matching relies on LineStyle.equals; under the equals contract a null highlight gives false,
    // so no entry is highlighted.
    return lineStyle.equals(aObject);
  }

  @Override
  public void applyDefaultStyle(ModelSldStyles aNewStyleRepo) {
    TLcdSLDFeatureTypeStyle newLineStyle = aNewStyleRepo.getLineStyle();
    aNewStyleRepo.setLineStyle(TLinSLDStyleUtil.createSimpleLineStyleStyle(newLineStyle, lineStyle));

    TLcdSLDFeatureTypeStyle newPolygonStyle = aNewStyleRepo.getPolygonStyle();
    // Polygon outlines take the same pattern as lines, which keeps the defaults for both shape
    // kinds in step.
    aNewStyleRepo.setPolygonStyle(TLinSLDStyleUtil.createSimpleLineStyleStyle(newPolygonStyle, lineStyle));
  }

  @Override
  public boolean canChangeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aDomainObject.getStyle());
    // This follows the same rule as the width action: only line and polygon symbolizers have a
    // stroke pattern to replace, and any other symbolizer or none gives false.
    return symbolizer instanceof TLcdSLDLineSymbolizer
           || symbolizer instanceof TLcdSLDPolygonSymbolizer;
  }

  @Override
  public TLcdSLDFeatureTypeStyle computeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    // Builds the new style from the object's current style and this action's pattern.
    return TLinSLDStyleUtil.createSimpleLineStyleStyle(aDomainObject.getStyle(), lineStyle);
  }
}
