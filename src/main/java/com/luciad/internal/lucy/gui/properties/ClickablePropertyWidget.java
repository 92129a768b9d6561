package com.luciad.internal.lucy.gui.properties;

/**
 * A property widget that can be activated as a whole, e.g. by clicking its label: then it does what
 * clicking the widget itself does.
 */
public interface ClickablePropertyWidget extends PropertyEditor2 {

  /**
   * Does what a click on the widget does.
   */
  void doClick();
}
