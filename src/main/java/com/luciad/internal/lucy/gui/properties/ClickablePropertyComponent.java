package com.luciad.internal.lucy.gui.properties;

/**
 * A property widget that is its own component and can be activated as a whole, e.g. by clicking
 * its label: then it does what clicking the component does.
 */
public interface ClickablePropertyComponent {

  /**
   * Does what a click on the component does.
   */
  void doClick();
}
