package com.luciad.internal.lucy.gui.customizer.styled.labelpainter;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Interface for customizers of label painter providers.
 * A <code>LabelPainterProviderCustomizer</code> will typically create a panel that allows to customize
 * an aspect of the label painter providers used to style labels.
 */
public interface LabelPainterProviderCustomizer {
  /**
   * Returns whether this customizer is able to generate a UI component for the given label painter providers.
   *
   * @param aLayer                     the layer that displays the features by the given label painter.
   * @param aStylePrefix               the style prefix.
   * @param aLabelPainterProviders     the label painter providers.
   * @return <code>true</code> when this customizer can generate a panel for the given label painter providers.
   */
  boolean accepts(ILcdGXYLayer aLayer, String aStylePrefix, ILcdGXYLabelPainterProvider... aLabelPainterProviders);

  /**
   * Creates a panel that forms the UI for the providers.
   *
   * @param aLayer                     the layer that displays the features by the given label painter.
   * @param aStylePrefix               the style prefix.
   * @param aName                      the name of the panel
   * @param aLabelPainterProviders     the label painter providers.
   * @return a panel that can be used to configure the given label painter providers.
   */
  ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer,
                                            final String aStylePrefix,
                                            final String aName,
                                            ILcdGXYLabelPainterProvider... aLabelPainterProviders);
}
