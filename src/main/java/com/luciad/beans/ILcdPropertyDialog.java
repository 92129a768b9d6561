package com.luciad.beans;

import java.awt.Component;

/**
 * A dialog for editing properties.
 */
public interface ILcdPropertyDialog {

  /**
   * Returns the component to display, which may itself be a Window; callers pass it to
   * setVisible(true).
   */
  Component getComponent();

}
