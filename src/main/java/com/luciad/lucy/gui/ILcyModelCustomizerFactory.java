package com.luciad.lucy.gui;

import com.luciad.model.ILcdModel;

import java.beans.Customizer;

/**
 * <code>ILcyModelCustomizerFactory</code> can be used to create a customizer for a model.
 *
 * @deprecated
 */
@Deprecated
public interface ILcyModelCustomizerFactory {

  /**
   * Returns the object customizer for the model specified by this <code>ILcyModelCustomizerFactory</code>,
   * that can be used to customize the specified model.
   *
   * @param aModel the model to create the model customizer for.
   */
  Customizer createModelCustomizer( ILcdModel aModel );
}
