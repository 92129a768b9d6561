package com.luciad.internal.lucy.gui.customizer.styled.labelpainter;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Interface for customizers of styled label painters.
 * A <code>LabelPainterCustomizer</code> will typically create a panel that allows to customize
 * an aspect of the label painter used to style labels.
 */
public interface LabelPainterCustomizer {
  /**
   * Returns whether this customizer is able to generate a UI component for the given label painter.
   *
   * @param aLayer       the layer that displays the features by the given label painter.
   * @param aStylePrefix the style prefix.
   * @param aLabelPainter the label painter to be customized.
   * @return <code>true</code> when this customizer can generate a panel for the given label painter.
   */
  boolean accepts(ILcdGXYLayer aLayer, String aStylePrefix, ILcdGXYLabelPainter aLabelPainter);

  /**
   * Creates a panel that forms the UI to customize the styled label painter.
   *
   * @param aLayer        the layer that displays the features by the given label painter.
   * @param aStylePrefix the style prefix.
   * @param aName         the name of the panel
   * @param aLabelPainter the label painter to be customized.
   * @return a panel that can be used to customize the given <code>aLabelPainter</code>.
   */
  ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer,
                                            final String aStylePrefix,
                                            final String aName,
                                            ILcdGXYLabelPainter aLabelPainter);
}
