package com.luciad.internal.lucy.gui.customizer.styled.labelpainter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLabelPainter;

/**
 * Base <code>LabelPainterCustomizer</code>.
 * It accepts all sub types of <code>TLcdGXYLabelPainter</code> and
 * adds a style editor panel.
 */
public class BaseLabelPainterCustomizer implements LabelPainterCustomizer {

  private String prefixCodec;
  private ILcyLucyEnv fLucyEnv;

  public BaseLabelPainterCustomizer(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
    prefixCodec = aPrefixCodec;
    fLucyEnv = aLucyEnv;
  }

  /**
   * Obtains the prefix codec for accessing custom structure properties.
   * @return The prefix codec for accessing custom structure properties.
   */
  protected String getPrefixCodec() {
    return prefixCodec;
  }

  /**
   * Returns whether this customizer is able to generate a UI component for the given label painter.
   * This implementation accepts all instances of <code>TLcdGXYLabelPainter</code>.
   * @param aLayer the layer that displays the features by the given label painter.
   * @param aPrefix the style prefix.
   * @param aLabelPainter the label painter to be customized.
   * @return	<code>true</code> when this customizer can generate a panel for the given label painter.
   */
  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYLabelPainter aLabelPainter) {
    // Layer and prefix are ignored here; a null painter fails the instanceof test and is rejected.
    return aLabelPainter instanceof TLcdGXYLabelPainter;
  }

  /**
   * Creates a panel that forms the UI to customize the styled label painter.
   * This implementation creates a label style panel.
   * @param aLayer the layer that displays the features by the given label painter.
   * @param aPrefix the style prefix.
   * @param aName the name of the panel
   * @param aLabelPainter the label painter to be customized.
   * @return a new panel that can be used to customize the given <code>aLabelPainter</code>.
   */
  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYLabelPainter aLabelPainter) {
    // Subclasses change the panel type only through newPanel, and their later casts rely on this
    // exact panel being returned.
    StyledPanel panel = newPanel(aName);
    // The default style goes in first, so any options that subclasses add appear after it.
    LabelPainterCustomizers.addDefaultLabelStyle(fLucyEnv, aPrefix, getPrefixCodec(), panel);
    return panel;
  }

  protected ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Hook for subclasses; whatever it returns is filled with the default label style and returned
   * by createCustomizerPanel.
   */
  protected StyledPanel newPanel(String aName) {
    return new StyledPanel(aName);
  }
}
