package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;

/**
 * Editor for a group of properties.
 */
public interface PropertyEditor2 {

  /**
   * Returns the properties edited by this editor.
   *
   * @return properties instance.
   */
  ALcyProperties getProperties();

  /**
   * Returns the prefixes of the property keys linked to the editor.
   *
   * @return list of prefixes, not {@code null}.
   */
  String[] getKeyPrefixes();

  /**
   * Returns the component visible on screen.
   * This is typically {@code this}.
   *
   * @return visible object.
   */
  Component getComponent();

  /**
   * Lists all hidden keys.
   *
   * @return array. Can be empty, not {@code null}.
   * @see #getKeyPrefixes()
   */
  String[] getHiddenKeys();

  /**
   * Lists the keys under which the editor stores its values.
   *
   * @return array. Can be empty, not {@code null}.
   * @see #getKeyPrefixes()
   */
  String[] getStorageKeys();

}
