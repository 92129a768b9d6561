/*
 * Shows modal JOptionPane dialogs that either let the user pick one element of a vector by its
 * text label or ask for a line of free text. Both methods first look up a parent frame from the
 * given component and fall back to the source object when that gives none. The chooser builds one
 * label per element, shows them as the dialog's options and maps the picked label back to its
 * element by position.
 */
package com.luciad.gui.swing;

import com.luciad.gui.ILcdDialogManager;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Swing implementation of {@link ILcdDialogManager} based on <code>JOptionPane</code>.
 */
@Deprecated
public class TLcdDialogManagerSW implements ILcdDialogManager {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDialogManagerSW.class.getName());

  public Object choose(Vector aVector,
                       ILcdFormatter aFormatter,
                       String aMessage,
                       Object aSource,
                       Component aComponent) {

    // The component is tried first; the source object is only consulted when no frame is found
    // from the component.
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }

    // Populate the list.
    String[] options = new String[aVector.size()];
    int index = 0;
    for (Enumeration e = aVector.elements(); e.hasMoreElements();) {
      // Without a formatter each element's toString() becomes its label, so the label order always
      // matches the vector order.
      if (aFormatter != null) {
        options[index] = aFormatter.format(e.nextElement());
      }
      else {
        options[index] = e.nextElement().toString();
      }
      index++;
    }
    Object response = JOptionPane.showInputDialog(parent_frame,
                                                  aMessage,
                                                  "",
                                                  JOptionPane.QUESTION_MESSAGE,
                                                  null,
                                                  options,
                                                  null);

    // Find our object in the original vector.
    for (index = 0; index < options.length; index++) {
      // Matching is by identity against the label array, so the picked label maps back to the
      // element at the same index, e.g. picking the third label returns aVector.elementAt(2); a
      // cancelled dialog returns null and falls through to the final return.
      if (options[index] == response) {
        return aVector.elementAt(index);
      }
    }

    // User cancelled or response not found error.
    return null;
  }

  public String input(String aMessage,
                      String aInitialResponse,
                      Object aSource,
                      Component aComponent) {
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    // With no selection values the dialog shows a text field prefilled with aInitialResponse and
    // returns the typed string, or null on cancel.
    return (String) JOptionPane.showInputDialog(parent_frame,
                                                aMessage,
                                                "",
                                                JOptionPane.QUESTION_MESSAGE,
                                                null,
                                                null,
                                                aInitialResponse);
  }
}
