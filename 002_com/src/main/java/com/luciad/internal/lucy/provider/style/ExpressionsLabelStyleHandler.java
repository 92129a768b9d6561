/*
 * Persists the expressions of an ao label style next to the label style that LabelStyleHandler
 * writes, under the same key prefix with the suffix "expressions". When the style is not an ao,
 * store and load do nothing at all, not even the base label style.
 */
package com.luciad.internal.lucy.provider.style;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

/**
 * Extension of the {@link LabelStyleHandler LabelStyleHandler} that also handles the reading and writing of expressions
 */
public class ExpressionsLabelStyleHandler extends LabelStyleHandler {
  public ExpressionsLabelStyleHandler(String aPrefix) {
    super(aPrefix);
  }

  @Override
  public void store(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof ao) {
      super.store(aLayer, aStyle, aPrefix, aProperties);

      // Uses the same combined prefix as the base handler, aPrefix plus getPrefix(), so "layer."
      // and "label." give the key "layer.label.expressions".
      ExpressionStyleUtil.saveExpressions(aProperties, aPrefix + getPrefix(), ((ao) aStyle).getExpressions());
    }
  }

  @Override
  public void load(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof ao) {
      super.load(aLayer, aStyle, aPrefix, aProperties);

      ILcdModel model = aLayer.getModel();

      // The style's current expressions are the default when nothing is stored; the loaded names
      // are checked against the layer's model and may be replaced before being set on the style.
      String[] expr = ExpressionStyleUtil.loadExpressions(aProperties, aPrefix + getPrefix(), model, ((ao) aStyle).getExpressions());
      ((ao) aStyle).setExpressions(expr);
    }
  }
}
