package com.luciad.internal.lucy.util;

import java.awt.Component;

/**
 * Internal helper class to keep track of file filters, customizar components and their names
 */
class CustomizerEntry {

  /**
   * Either field may be null; a null component disables the customizer panel.
   */
  final Component component;
  final String name;

  public CustomizerEntry( Component aComponent, String aName ) {
    component = aComponent;
    name = aName;
  }
}
