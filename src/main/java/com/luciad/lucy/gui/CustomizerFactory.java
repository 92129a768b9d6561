package com.luciad.lucy.gui;

import com.luciad.model.ILcdModel;

import java.beans.Customizer;

/**
 * Creates customizers for model contexts.
 * @see CustomizerProvider
 */
@Deprecated
public interface CustomizerFactory {
  /**
   * Creates a customizer for the given model context.
   */
  public Customizer createCustomizer(ILcdModel modelContext);
}
