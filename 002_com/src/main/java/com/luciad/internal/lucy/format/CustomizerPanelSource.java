package com.luciad.internal.lucy.format;

import com.luciad.lucy.gui.CustomizerProvider;
import com.luciad.lucy.gui.ModelListener;

/**
 * Specifies the standard customizer pages of a layer.
 */
public interface CustomizerPanelSource {
  /**
   * Returns all customizer panel instances for this format for a layer.
   *
   * @return all customizer panel instances for this format for a layer, or an empty array.
   */
  public CustomizerProvider[] getCustomizerPanels();

  /**
   * Returns all customizer panel instances for this format for a model.
   *
   * @return all customizer panel instances for this format for a model, or an empty array.
   */
  public ModelListener[] getOptionalCustomizerPanels();
}
