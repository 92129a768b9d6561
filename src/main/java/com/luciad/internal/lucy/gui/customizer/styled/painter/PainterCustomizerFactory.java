package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * Factory which can create a panel that allows to customize the given painter.
 */
public interface PainterCustomizerFactory {
  /**
   * Returns whether this factory can create a customizer that allows to customize the given painter.
   *
   * @param aLayer    The layer.
   * @param aPrefix   The property name prefix which needs to be used by customizers.
   * @param aPainter  The painter for which to customize the appearance.
   * @return whether the painter is accepted.
   */
  boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainter aPainter);

  /**
   * Returns a panel to customize the painter.
   * <p>
   * Check first if {@link #accepts(ILcdGXYLayer, String, ILcdGXYPainter)} returns {@code true} before calling this method.
   * </p>
   *
   * @param aLayer    The layer painted by <code>aPainter</code>.
   * @param aPrefix The property name prefix which needs to be used by the customizers.
   * @param aName   The name of the painter.
   * @param aPainter  The painter for which the appearance must be customized.
   * @return a panel to customize the painter.
   */
  ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYPainter aPainter);
}
