package com.luciad.lucy.gui;

import java.beans.Customizer;

/**
 * Provides customizers for objects.
 * @see CustomizerFactory
 */
@Deprecated
public interface CustomizerProvider {

  /**
   * Returns the name of the customizer for the given object.
   * @param object the object for which a customizer is needed.
   */
  public String getDisplayName(Object object);

  /**
   * Checks whether this customizer provider can handle a given object.
   * @param object the object for which the existence of a customizer needs to be checked.
   */
  public boolean supportsObject(Object object);

  /**
   * Creates a customizer for the given object. This method should only be called for objects for
   * which <code>supportsObject</code> currently returns <code>true</code>.
   * @param object the object for which a customizer is needed.
   */
  public Customizer createCustomizer(Object object);
}
