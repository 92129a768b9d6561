/*
 * A SymbolizerPainterFactory backed by a ShapePainterProviderContainer. Four painter accessors and
 * four editor accessors return the container's point, line, area and symbol providers. Text
 * symbolizers are painted by a shape painter paired with a label painter, whose text comes from
 * the symbolizer's label expression.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.painters.LabelledPainter;
import com.luciad.internal.lucy.addons.drawing.painters.TextSymbolizerPainter;
import com.luciad.ogc.expression.evaluator.DefaultExpressionEvaluator;
import com.luciad.ogc.expression.evaluator.ExpressionEvaluator;
import com.luciad.ogc.sld.model.Symbolizer;
import com.luciad.ogc.sld.model.TextSymbolizer;
import com.luciad.ogc.sld.view.gxy.SldContext;
import com.luciad.ogc.sld.view.gxy.SymbolizerPainter;
import com.luciad.ogc.sld.view.gxy.SymbolizerPainterFactory;
import com.luciad.ogc.sld.view.gxy.TextStyleProvider;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.GXYShapePainter;
import com.luciad.view.gxy.painter.LabelPainter;

class SldPainterStyleProvider extends SymbolizerPainterFactory {
  private ShapePainterProviderContainer providerContainer;

  SldPainterStyleProvider(ShapePainterProviderContainer aProviderContainer) {
    providerContainer = aProviderContainer;
  }

  @Override
  public Object clone() {
    // The container is cloned as well, so the copy does not share it with the original.
    SldPainterStyleProvider clone = (SldPainterStyleProvider) super.clone();
    clone.providerContainer = providerContainer == null ? null : (ShapePainterProviderContainer) providerContainer.clone();
    return clone;
  }

  /**
   * aSymbolizer is not read; the container's point painter provider is returned.
   */
  protected ILcdGXYPainterProvider getPrimaryPainterProvider(Symbolizer aSymbolizer) {
    return providerContainer.getPointPainterProvider();
  }

  /**
   * Secondary, tertiary and quaternary return the line, area and symbol painter providers.
   */
  protected ILcdGXYPainterProvider getSecondaryPainterProvider() {
    return providerContainer.getLinePainterProvider();
  }

  protected ILcdGXYPainterProvider getTertiaryPainterProvider() {
    return providerContainer.getAreaPainterProvider();
  }

  protected ILcdGXYPainterProvider getQuaternaryPainterProvider() {
    return providerContainer.getSymbolPainterProvider();
  }

  /**
   * The editor accessors follow the same order: point, line, area and symbol styles. aSymbolizer
   * is not read.
   */
  protected ILcdGXYEditorProvider getPrimaryEditorProvider(Symbolizer aSymbolizer) {
    return providerContainer.getPointStyle();
  }

  protected ILcdGXYEditorProvider getSecondaryEditorProvider() {
    return providerContainer.getLineStyle();
  }

  protected ILcdGXYEditorProvider getTertiaryEditorProvider() {
    return providerContainer.getAreaStyle();
  }

  protected ILcdGXYEditorProvider getQuaternaryEditorProvider() {
    return providerContainer.getSymbolStyle();
  }

  //为文本符号创建带标签的绘制器
  @Override
  protected SymbolizerPainter createTextSymbolizerPainter(TextSymbolizer aS, SldContext aSld) {
    // The base painter and text style come from the superclass; only how the text is computed and
    // drawn is replaced below.
    SymbolizerPainter symbolizerPainter
            = super.createTextSymbolizerPainter(aS, aSld);
    TextStyleProvider styleProvider
            = super.createTextStyleProvider(aS, aSld);

    Object textProvider;
    // With a label, an evaluator is built for its expression in the SLD's evaluation context.
    // Without one, a DefaultExpressionEvaluator is used. Either way it must be an
    // ExpressionEvaluator for the cast below.
    if(aS.getLabel() != null) {
      textProvider = aSld.getEvaluatorFactory().createEvaluator(
              aS.getLabel().getExpression(),
              aSld.getEvaluationContext());
    } else {
      textProvider = new DefaultExpressionEvaluator();
    }

    //绘制标签底图
    LabelPainter labelPainter = (LabelPainter) providerContainer.getLabelPainterProvider()
            .getGXYPainter(null);
    // The label painter is requested with a null object and cast to LabelPainter. Any other
    // returned type throws ClassCastException.
    TextSymbolizerPainter textPainter = new TextSymbolizerPainter(
            (ExpressionEvaluator) textProvider,
            styleProvider,
            labelPainter);

    // The base painter must be a GXYShapePainter. The same text painter is passed for both of the
    // last two arguments.
    return new LabelledPainter(
            (GXYShapePainter) symbolizerPainter,
            textPainter,
            textPainter);
  }
}
