/*
 * Shows a list of choices built from a Vector and reports which element, if any, the user picked.
 * A ChoicePanel renders each element through the optional formatter or through toString, so list
 * row i stands for vector element i. The OK and Cancel buttons both dispose the dialog after
 * recording whether Cancel was the source. Callers show the dialog, then read isCancelled and
 * getSelectedItem after it closes.
 */
package com.luciad.gui.awt.dialogs;

import com.luciad.gui.awt.TLcdButton;
import com.luciad.util.ILcdFormatter;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Pops up a dialog with a list of Strings. The user can select an item from this list.
 */

class ChooseDialog
    extends ButtonDialog
    implements ActionListener {

  /**
   * Kept so that a selected row index can be mapped back to the original object; setChoices
   * replaces it.
   */
  private Vector fVector;
  private Component okButton;
  private Component cancelButton;
  private ChoicePanel listPanel;
  private List list;
  private boolean cancelled;

  private ButtonPanel buttonPanel = new ButtonPanel();

  public ChooseDialog(Frame aFrame, String aTitle, Vector aVector, ILcdFormatter aFormatter, String aMessage) {
    super(aFrame, aTitle, true);

    //create the buttons
    okButton = createButton("OK");
    cancelButton = createButton("Cancel");

    // The cancel button is cast to the same type as the OK button, since both come from
    // createButton; if that returns neither type, no listener is attached.
    if ((okButton instanceof Button)) {
      ((Button) okButton).addActionListener(this);
      ((Button) cancelButton).addActionListener(this);
    } else if ((okButton instanceof TLcdButton)) {
      ((TLcdButton) okButton).addActionListener(this);
      ((TLcdButton) cancelButton).addActionListener(this);
    }

    fVector = aVector;

    //create choice panel
    listPanel = new ChoicePanel(this, aMessage, aVector, aFormatter);
    list =  listPanel.getChoiceList();

    //set components
    setWorkPanel(listPanel);
  }

  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == cancelButton) {
      cancelled = true;
    } else {
      cancelled = false;
    }
    dispose();
  }

  public void setVisible(boolean visible) {
    list.requestFocus();
    super.setVisible(visible);
  }

  public void focusOkButton() {
    okButton.requestFocus();
  }

  public List getList() {
    return list;
  }

  /**
   * Row order matches vector order, so with elements a, b, c and the second row selected, index 1
   * returns b; the -1 reported when nothing is selected yields null.
   */
  public Object getSelectedItem() {
    int index = list.getSelectedIndex();
    if (index >= 0) {
      return fVector.elementAt(index);
    } else {
      return null;
    }
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setMessage(String message) {
    listPanel.getMessageLabel().setText(message);
    invalidate();
    validate();
  }

  public void setChoices(Vector aVector, ILcdFormatter aFormatter) {
    List choices = listPanel.getChoiceList();
    choices.removeAll();

    fVector = aVector;
    Enumeration elements = aVector.elements();
    while (elements.hasMoreElements()) {
      if (aFormatter != null) {
        choices.add(aFormatter.format(elements.nextElement()));
      } else {
        choices.add(elements.nextElement().toString());
      }
    }
    invalidate();
    validate();
  }
}
