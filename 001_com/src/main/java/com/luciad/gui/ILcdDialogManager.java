package com.luciad.gui;

import com.luciad.util.ILcdFormatter;

import java.awt.Component;
import java.util.Vector;

/**
 * A set of dialog manager methods.
 *
 * @deprecated Use standard methods for dialog handling instead.
 */

@Deprecated
public interface ILcdDialogManager {
  /**
   * Let the user choose from a vector of objects.
   * In Swing, this should be done using a JOptionPane.
   * @param aObjects a <code>java.util.Vector</code>
   * @param aFormatter an object which can format these given objects
   * if they appear in the choice dialog. It may be null, in which case
   * the toString() method of the object should be used for formatting.
   * @param aLabel the title of the dialog window and the
   * one-line description label in the upper part of the dialog.
   * @param aInitialChoice Optionally determines an initially selected choice.
   * @param aParent it may be null as well, but in Swing or AWT this indicates
   * the 'parent' window, and should always be passed to a JOptionPane or a JDialog.
   * Consult the Swing Documentation to see how this parent is used.
   * @return the selected object or null if no object was selected.
   */
  public Object choose(Vector aObjects, ILcdFormatter aFormatter,
                       String aLabel, Object aInitialChoice, Component aParent);

  /**
   * Let the user input an arbitrary string.
   * In Swing, this should be done using a JOptionPane.
   * @param aLabel the title of the dialog window and the
   * one-line description label in the upper part of the dialog.
   * @param aInitialValue Optionally sets an initial String for the text to input.
   * @param aParent an additional object for the dialog; may be null.
   * @param aComponent it may be null as well, but in Swing or AWT this indicates
   * the 'parent' window, and should always be passed to a JOptionPane or a JDialog.
   * @return the entered text or null if the text was cancelled.
   */
  public String input(String aLabel, String aInitialValue, Object aParent, Component aComponent);

}
