/*
 * Builds the painter tree for an SLD feature type style. The result is one FeatureTypeStylePainter
 * over one rule painter per rule, and each rule painter sits over symbolizer painters made by the
 * configured factory. For each rule the builder picks an unscaled or a scale-range painter class,
 * and an else, OGC-filter or no-filter mode.
 */
package com.luciad.internal.lucy.opengl.sld;

import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.ogc.sld.view.gxy.ILcdSLDSymbolizerPainterFactory;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.util.ILcdFilter;

public class SLDPainterBuilder extends SldPainterFactory {

  /**
   * Can be replaced through the setter; only painters created after that use the new factory.
   */
  private ILcdSLDSymbolizerPainterFactory symbolizerPainterFactory;

  public SLDPainterBuilder(ILcdSLDSymbolizerPainterFactory aTLcySLDGLSymbolizerPainterFactory) {
    symbolizerPainterFactory = aTLcySLDGLSymbolizerPainterFactory;
  }

  public void setSymbolizerPainterFactory(ILcdSLDSymbolizerPainterFactory aSymbolizerPainterFactory) {
    symbolizerPainterFactory = aSymbolizerPainterFactory;
  }

  @Override
  public SldFeatureTypeStylePainter createFeatureTypePainter(TLcdSLDFeatureTypeStyle aStyle, TLcdSLDContext aSLDContext) {
    // Rule painters keep the style's rule order, which sets the selection and paint order in
    // FeatureTypeStylePainter.
    SldRulePainter[] rule_painters = new SldRulePainter[aStyle.getRuleCount()];
    for (int index = 0; index < aStyle.getRuleCount(); index++) {
      rule_painters[index] = createRulePainter(aStyle.getRule(index), aSLDContext);
    }
    return new FeatureTypeStylePainter(aStyle.getFeatureTypeName(), rule_painters);
  }

  @Override
  public SldRulePainter createRulePainter(TLcdSLDRule aRule, TLcdSLDContext aSLDContext) {
    ALcdSLDSymbolizerPainter[] symbolizer_painters = new ALcdSLDSymbolizerPainter[aRule.getSymbolizerCount()];
    for (int index = 0; index < aRule.getSymbolizerCount(); index++) {
      symbolizer_painters[index] = createSymbolizerPainter(aRule.getSymbolizer(index), aSLDContext);
    }
    UnscaledRulePainter painter;
    if (aRule.isElseFilter()) {
      // Unscaled only when the min denominator is not positive (0, negative or NaN) and the max is
      // infinite; e.g. min 0 with max infinity gives UnscaledRulePainter, while min 0 with max
      // 50000 gives ScaleRangeRulePainter.
      if (!(aRule.getMinScaleDenominator() > 0) && Double.isInfinite(aRule.getMaxScaleDenominator())) {
        painter = new UnscaledRulePainter(true, symbolizer_painters);
      } else {
        painter = new ScaleRangeRulePainter(true, symbolizer_painters);
      }
    } else if (aRule.getOGCFilter() != null) {
      if (!(aRule.getMinScaleDenominator() > 0) && Double.isInfinite(aRule.getMaxScaleDenominator())) {
        painter = new UnscaledRulePainter(buildFilter(aRule, aSLDContext), symbolizer_painters);
      } else {
        painter = new ScaleRangeRulePainter(buildFilter(aRule, aSLDContext), symbolizer_painters);
      }
    } else {
      if (!(aRule.getMinScaleDenominator() > 0) && Double.isInfinite(aRule.getMaxScaleDenominator())) {
        // A rule with neither an else filter nor an OGC filter is built with the else flag false.
        painter = new UnscaledRulePainter(false, symbolizer_painters);
      } else {
        painter = new ScaleRangeRulePainter(false, symbolizer_painters);
      }
    }
    // The denominators are copied onto every painter, unscaled ones included.
    painter.setMinScaleDenominator(aRule.getMinScaleDenominator());
    painter.setMaxScaleDenominator(aRule.getMaxScaleDenominator());
    return painter;
  }

  /**
   * The filter of the objects of the rule: those for which the context's filter evaluator accepts
   * the rule's OGC filter.
   */
  private static ILcdFilter<Object> buildFilter(TLcdSLDRule aRule, TLcdSLDContext aSLDContext) {
    // The evaluator and the filter context are read from the SLD context on each call, not
    // captured when the filter is built.
    return aObject -> aSLDContext.getFilterEvaluator().evaluate(aRule.getOGCFilter(), aObject, aSLDContext.getFilterContext());
  }

  @Override
  public ALcdSLDSymbolizerPainter createSymbolizerPainter(ALcdSLDSymbolizer aSLDSymbolizer, TLcdSLDContext aSLDContext) {
    return symbolizerPainterFactory.createSymbolizerPainter(aSLDSymbolizer, aSLDContext);
  }
}
