package com.luciad.internal.lucy.gui.customizer.styled.layer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * <p>
 * A {@code LayerCustomizerProvider} can create an {@code ILcyCustomizerPanel} to provide functionality to configure a {@code ILcdGXYLayer}.
 * Based on the {@code propertyPrefix} the exact behavior can be parameterized.
 * In general the {@code propertyPrefix} should be unique to be able to distinguish different layer instances.
 * </p>
 */
public interface LayerCustomizerProvider {

  /**
   * Checks whether the given layer can be configured.
   * @param aLayer the layer to configure
   * @param aPropertyPrefix the prefix for all properties of this layer
   *
   * @return {@code true}, if the given layer can be configured
   */
  boolean isSupported(ILcdGXYLayer aLayer, String aPropertyPrefix);

  /**
   * <p>
   * Creates the {@code ILcyCustomizerPanel} with components to configure the given layer. It is assumed that {@link #isSupported(ILcdGXYLayer, String)} returned {@code true}
   * for the given parameters before calling this method.
   * </p>
   *
   * @param aLayer the layer to configure
   * @param aPropertyPrefix the prefix for all properties of this layer
   * @param aPanelName the name of the returned {@code ILcyCustomizerPanel}
   * @return the customizer panel to configure the given layer
   */
  ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPropertyPrefix, String aPanelName);

}
