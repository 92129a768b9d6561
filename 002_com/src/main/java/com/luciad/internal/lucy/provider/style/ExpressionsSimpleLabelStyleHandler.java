/*
 * Persists the expressions of an ap label style after the simple label style that
 * SimpleLabelStyleHandler writes, sharing its combined key prefix with the suffix "expressions".
 * For a style that is not ap, neither store nor load does anything, so the base style is not
 * handled either.
 */
package com.luciad.internal.lucy.provider.style;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ap;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

/**
 * Extension of the {@link SimpleLabelStyleHandler SimpleLabelStyleHandler} that also handles
 * the reading and writing of expressions
 */
public class ExpressionsSimpleLabelStyleHandler extends SimpleLabelStyleHandler {
  public ExpressionsSimpleLabelStyleHandler(String aPrefix) {
    super(aPrefix);
  }

  @Override
  public void store(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof ap) {
      super.store(aLayer, aStyle, aPrefix, aProperties);

      // With aPrefix "layer." and handler prefix "simple." the key becomes
      // "layer.simple.expressions".
      ExpressionStyleUtil.saveExpressions(aProperties, aPrefix + getPrefix(), ((ap) aStyle).getExpressions());
    }
  }

  @Override
  public void load(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof ap) {
      super.load(aLayer, aStyle, aPrefix, aProperties);

      ILcdModel model = aLayer.getModel();

      // The current expressions are the fallback for a missing key; the result is checked against
      // the layer's model before it is set on the style.
      String[] expr = ExpressionStyleUtil.loadExpressions(aProperties, aPrefix + getPrefix(), model, ((ap) aStyle).getExpressions());
      ((ap) aStyle).setExpressions(expr);
    }
  }
}
