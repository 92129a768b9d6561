/*
 * Persists the expressions of an aq label style after the rotatable label style that
 * RotatableLabelStyleHandler writes, under the same combined key prefix with the suffix
 * "expressions". Styles that are not aq are skipped by store and load, including the base
 * rotatable style.
 */
package com.luciad.internal.lucy.provider.style;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.aq;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

/**
 * Extension of the {@link RotatableLabelStyleHandler RotatableLabelStyleHandler} that also handles
 * the reading and writing of expressions
 */
public class ExpressionsRotatableLabelStyleHandler extends RotatableLabelStyleHandler {
  public ExpressionsRotatableLabelStyleHandler(String aPrefix) {
    super(aPrefix);
  }

  @Override
  public void store(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof aq) {
      super.store(aLayer, aStyle, aPrefix, aProperties);

      // The key is aPrefix plus getPrefix() plus "expressions", e.g. "layer.rot.expressions" for
      // "layer." and "rot.".
      ExpressionStyleUtil.saveExpressions(aProperties, aPrefix + getPrefix(), ((aq) aStyle).getExpressions());
    }
  }

  @Override
  public void load(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof aq) {
      super.load(aLayer, aStyle, aPrefix, aProperties);

      ILcdModel model = aLayer.getModel();

      // Falls back to the style's current expressions when no key is stored, then checks the names
      // against the layer's model, which may replace them.
      String[] expr = ExpressionStyleUtil.loadExpressions(aProperties, aPrefix + getPrefix(), model, ((aq) aStyle).getExpressions());
      ((aq) aStyle).setExpressions(expr);
    }
  }
}
