/*
 * Shows a modal question dialog with OK for All, OK and Cancel buttons and records which one was
 * pressed. It implements Runnable so a caller can run it on the thread it chooses and read
 * getResult once run returns. If the dialog closes without a button value, result keeps its
 * previous value, which is initially OPTION_CANCEL.
 */
package com.luciad.internal.lucy.addons.aixm;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class ConfirmDialog implements Runnable {

  /**
   * These constants double as indexes into BUTTONS, so their values must follow the button order.
   */
  public static final int OPTION_OK_FOR_ALL = 0;
  public static final int OPTION_OK = 1;
  public static final int OPTION_CANCEL = 2;
  private static final Object[] BUTTONS = {com.luciad.lucy.util.language.a.KG("OK for All"),
                                           com.luciad.lucy.util.language.a.KG("OK"),
                                           com.luciad.lucy.util.language.a.KG("Cancel")};

  private int result = OPTION_CANCEL;
  private final Frame parent;
  private Component message;
  private final String title;

  private boolean showOkForAll;

  public ConfirmDialog(Frame aParent, Component aMessage, String aTitle, boolean aShowOkForAll) {
    parent = aParent;
    message = aMessage;
    title = aTitle;
    showOkForAll = aShowOkForAll;
  }

  @Override
  public void run() {
    JOptionPane pane = new JOptionPane(
        message,
        JOptionPane.QUESTION_MESSAGE,
        JOptionPane.OK_CANCEL_OPTION,
        null,
        BUTTONS,
        BUTTONS[OPTION_CANCEL]);
    JButton okForAllButton;
    // The buttons are found by their localized label text. Both OK buttons start disabled and
    // Cancel stays usable; OK for All is also hidden when showOkForAll is false.
    if ((okForAllButton = AixmTypes.findButtonByText(pane, BUTTONS[OPTION_OK_FOR_ALL].toString())) != null) {
      okForAllButton.setEnabled(false);
      if (!showOkForAll) {
        okForAllButton.setVisible(false);
      }
    }

    JButton okButton;
    if ((okButton = AixmTypes.findButtonByText(pane, BUTTONS[OPTION_OK].toString())) != null) {
      okButton.setEnabled(false);
    }
    if (parent != null) {
      pane.setComponentOrientation(parent.getComponentOrientation());
    }
    pane.selectInitialValue();

    Dialog dialog = pane.createDialog(parent, title);
    // The dialog from createDialog is modal, so setVisible blocks until it closes and the value
    // read below is the user's choice.
    dialog.setVisible(true);

    dialog.dispose();

    // getValue holds the pressed button object, which is matched by equals against the BUTTONS
    // entries.
    if (BUTTONS[OPTION_OK_FOR_ALL].equals(pane.getValue())) {
      result = OPTION_OK_FOR_ALL;
    } else if (BUTTONS[OPTION_OK].equals(pane.getValue())) {
      result = OPTION_OK;
    } else if (BUTTONS[OPTION_CANCEL].equals(pane.getValue())) {
      result = OPTION_CANCEL;
    }

  }

  public int getResult() {
    return result;
  }
}
