package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Factory which can create a panel that allows to customize the given painter provider.
 */
public interface PainterProviderCustomizerFactory {
  /**
   * Returns whether this factory can create a customizer that allows to customize the given painter provider.
   *
   * @param aLayer    The layer.
   * @param aPrefix   The property name prefix which needs to be used by customizers.
   * @param aPainterProvider  The painter provider for which to customize the appearance.
   * @return whether this factory will create a panel.
   */
  boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainterProvider... aPainterProvider);

  /**
   * Returns a panel to customize the painter provider.
   * <p>
   * Check first if {@link #accepts(ILcdGXYLayer, String, ILcdGXYPainterProvider...)} returns {@code
   * true} before calling this method.
   * </p>
   *
   * @param aLayer          The layer painted by <code>aPainterProvider</code>.
   * @param aPrefix         The property name prefix which needs to be used by customizers.
   * @param aName           The name of the painter provider.
   * @param aPainterProvider The painter provider for which the appearance must be customized.
   * @return a panel to customize the painter provider.
   */
  ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYPainterProvider... aPainterProvider);
}
