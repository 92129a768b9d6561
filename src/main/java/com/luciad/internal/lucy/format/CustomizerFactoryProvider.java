package com.luciad.internal.lucy.format;

import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.lucy.gui.ILcyObjectCustomizerFactory;

/**
 * Provides {@link ILcyCustomizerFactory}s and {@link ILcyObjectCustomizerFactory}s for the corresponding format.
 * It is intended to be implemented by any {@link com.luciad.lucy.format.ALcyFormat} that needs to provide either
 * or both such factories.
 */
public interface CustomizerFactoryProvider {
  /**
   * Returns the {@link ILcyCustomizerFactory}s of this format.
   *
   * @return the {@link ILcyCustomizerFactory}s of this format
   */
  ILcyCustomizerFactory[] getCustomizerFactories();

  /**
   * Returns the {@link ILcyObjectCustomizerFactory}s of this format.
   *
   * @return the {@link ILcyObjectCustomizerFactory}s of this format
   */
  ILcyObjectCustomizerFactory[] getObjectCustomizerFactories();
}
