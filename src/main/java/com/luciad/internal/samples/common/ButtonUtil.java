/*
 * Builds toggle buttons that keep their pressed state, for making a selection in a panel.
 */
package com.luciad.internal.samples.common;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

/**
 * Creates buttons for the panels of the samples and Lucy.
 */
public final class ButtonUtil {

  /**
   * Private, so this holder of static factories is never instantiated.
   */
  private ButtonUtil() {
  }

  /**
   * Creates a button with the given text that stays pressed when clicked, until it is clicked
   * again or another button of its button group is selected.
   *
   * @param aText the text of the button
   * @return the selectable button
   */
  public static AbstractButton createSelectableButton(String aText) {
    return new JToggleButton(aText);
  }
}
