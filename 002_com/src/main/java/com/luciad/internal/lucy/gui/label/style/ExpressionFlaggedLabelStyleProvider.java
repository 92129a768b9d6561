package com.luciad.internal.lucy.gui.label.style;

import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYExpressionStyledLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * Provides style panel for expression/attribute based label styling.
 */
public class ExpressionFlaggedLabelStyleProvider extends FlaggedLabelStyleProvider {

  /**
   * Construct a new expression label style provider.
   * @param aName the name of this label provider
   * @param aLucyEnv the lucy environment
   */
  public ExpressionFlaggedLabelStyleProvider(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, aLucyEnv);
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aKey, ILcdGXYPainter aPainter) {
    // Narrows the base rule: the painter must also be a GXYExpressionStyledLabelPainter.
    return super.accepts(aLayer, aKey, aPainter) && aPainter instanceof GXYExpressionStyledLabelPainter;
  }

  @Override
  public ILcyCustomizerPanel createStyle(ILcdGXYLayer aLayer, String aKey, String aLabel, ILcdGXYPainter aPainter) {
    ILcyCustomizerPanel panel = super.createStyle(aLayer, aKey, aLabel, aPainter);
    // The base panel holds only the controls whose flags were enabled. The overridden newStyle
    // makes it an ExpressionLabelStyle, which addExpressionProperties needs.
    LabelStyleUi.addExpressionProperties(getLucyEnv(), aLayer.getModel(), aKey, getName(), (DerivedPropertiesCustomizer) panel);
    return panel;
  }

  @Override
  protected DerivedPropertiesCustomizer newStyle(String aLabel) {
    return LabelStyleUi.newExpressionLabel(aLabel);
  }
}
