package com.luciad.internal.lucy.gui.label.style;

import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYExpressionLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * Provides style panel for expression/attribute based label styling.
 */
public class ExpressionLabelStyleProvider extends DefaultLabelStyleProvider {

  /**
   * Construct a new label style provider.
   * @param aName the name of this label provider
   * @param aLucyEnv the lucy environment
   */
  public ExpressionLabelStyleProvider(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, aLucyEnv);
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aKey, ILcdGXYPainter aPainter) {
    // Narrows the base rule: the painter must also be a GXYExpressionLabelPainter.
    return super.accepts(aLayer, aKey, aPainter) && aPainter instanceof GXYExpressionLabelPainter;
  }

  @Override
  public ILcyCustomizerPanel createStyle(ILcdGXYLayer aLayer, String aKey, String aLabel, ILcdGXYPainter aPainter) {
    ILcyCustomizerPanel panel = super.createStyle(aLayer, aKey, aLabel, aPainter);
    // The overridden newStyle makes the panel an ExpressionLabelStyle, which
    // addExpressionProperties needs. The expression controls come after the base style controls.
    LabelStyleUi.addExpressionProperties(getLucyEnv(), aLayer.getModel(), aKey, getName(), (DerivedPropertiesCustomizer) panel);
    return panel;
  }

  @Override
  protected DerivedPropertiesCustomizer newStyle(String aLabel) {
    return LabelStyleUi.newExpressionLabel(aLabel);
  }
}
