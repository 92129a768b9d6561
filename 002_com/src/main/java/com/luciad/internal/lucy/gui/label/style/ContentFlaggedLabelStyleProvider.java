package com.luciad.internal.lucy.gui.label.style;

import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYContentStyledLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * Provides style panel for content based label styling.
 */
public class ContentFlaggedLabelStyleProvider extends FlaggedLabelStyleProvider {

  /**
   * Construct a new content based style provider.
   * @param aName the name of this label provider
   * @param aLucyEnv the lucy environment
   */
  public ContentFlaggedLabelStyleProvider(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, aLucyEnv);
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aKey, ILcdGXYPainter aPainter) {
    // Narrows the base rule: the painter must also be a GXYContentStyledLabelPainter.
    return super.accepts(aLayer, aKey, aPainter) && aPainter instanceof GXYContentStyledLabelPainter;
  }

  @Override
  public ILcyCustomizerPanel createStyle(ILcdGXYLayer aLayer, String aKey, String aLabel, ILcdGXYPainter aPainter) {
    ILcyCustomizerPanel panel = super.createStyle(aLayer, aKey, aLabel, aPainter);
    // The overridden newStyle makes the panel a ContentLabelStyle. For any other type,
    // addContentProperties adds nothing. The layer is not used here.
    LabelStyleUi.addContentProperties(getLucyEnv(), aKey, getName(), (DerivedPropertiesCustomizer) panel);
    return panel;
  }

  @Override
  protected DerivedPropertiesCustomizer newStyle(String aLabel) {
    return LabelStyleUi.newContentLabel(aLabel);
  }
}
