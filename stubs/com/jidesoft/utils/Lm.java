/*
 * Stand-in for the JIDE Docking Framework (commercial, not served): the parent component that the
 * framework's own dialogs are shown over. It holds the value only; it checks nothing.
 */
package com.jidesoft.utils;

import java.awt.Component;

public class Lm {
  private static Component sParent;

  private Lm() {
  }

  /**
   * Sets the component the framework's dialogs use as parent; null clears it.
   */
  public static void setParent(Component aParent) {
    sParent = aParent;
  }
}
