package com.luciad.internal.lucy.gui.customizer.styled.labelpainter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPolygonLabelPainter;

/**
 * <code>LabelPainterCustomizer</code> for <code>TLcdGXYPolygonLabelPainter</code>.
 * This customizer panel will contain the default label style options.
 */
public class PolygonLabelPainterCustomizer implements LabelPainterCustomizer {

  private ILcyLucyEnv fLucyEnv;
  private String prefixCodec;

  public PolygonLabelPainterCustomizer(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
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
   * This implementation accepts all instances of <code>TLcdGXYPolygonLabelPainter</code>.
   * @param aLayer the layer that displays the features by the given label painter.
   * @param aPrefix the style prefix.
   * @param aLabelPainter the label painter to be customized.
   * @return	<code>true</code> when this customizer can generate a panel for the given label painter.
   */
  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYLabelPainter aLabelPainter) {
    // Layer and prefix are ignored; a null painter fails the instanceof test and is rejected.
    return aLabelPainter instanceof TLcdGXYPolygonLabelPainter;
  }


  /**
   * Creates a panel that forms the UI to customize the styled label painter.
   * This implementation creates a label style panel with the {@link LabelPainterCustomizers#addDefaultLabelStyle(ILcyLucyEnv, String, String, StyledPanel)}
   * parameters.
   * @param aLayer        the layer that displays the features by the given label painter.
   * @param aPrefix the style prefix.
   * @param aName         the name of the panel
   * @param aLabelPainter the label painter to be customized.
   * @return a new panel that can be used to customize the given <code>aLabelPainter</code>.
   */
  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer,
                                                   String aPrefix,
                                                   final String aName,
                                                   ILcdGXYLabelPainter aLabelPainter) {
    // Subclasses swap the panel type through newPanel and then cast the returned panel back to
    // StyledPanel, so this instance must be returned unchanged.
    StyledPanel panel = newPanel(aName);
    // Only the default style options are added here; there are no include flags like those in the
    // polyline customizer.
    LabelPainterCustomizers.addDefaultLabelStyle(fLucyEnv, aPrefix, getPrefixCodec(), panel);
    return panel;
  }

  /**
   * Hook for subclasses; the panel it returns is filled with the default label style and then
   * returned.
   */
  protected StyledPanel newPanel(String aName) {
    return new StyledPanel(aName);
  }

  protected ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }
}
