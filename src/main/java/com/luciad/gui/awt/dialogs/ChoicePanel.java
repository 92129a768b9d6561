package com.luciad.gui.awt.dialogs;

import com.luciad.util.ILcdFormatter;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Panel that shows a message label above a choice list.
 */

class ChoicePanel extends Panel {

  private List choiceList;
  private Label label;

  // The elements of the vector are listed in the center of the panel.
  public ChoicePanel(ChooseDialog myDialog,
                     String message,
                     Vector aVector,
                     ILcdFormatter aFormatter) {
    owner = myDialog;

    choiceList = new List();
    // Rows are added in vector order, so row i shows element i; ChooseDialog.getSelectedItem
    // depends on this. Without a formatter each element's toString() is shown.
    Enumeration enumeration = aVector.elements();
    while (enumeration.hasMoreElements()) {
      if (aFormatter != null) {
        choiceList.add(aFormatter.format(enumeration.nextElement()));
      } else {
        choiceList.add(enumeration.nextElement().toString());
      }
    }

    this.setLayout(new BorderLayout());
    label = new Label(message);
    label.setBackground(SystemColor.control);
    this.add(label, BorderLayout.NORTH);
    this.add(choiceList, BorderLayout.CENTER);

    choiceList.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent event) {
        // Moves the focus to the OK button.
        owner.focusOkButton();
      }
    });
  }

  public List getChoiceList() {
    return choiceList;
  }

  public Label getMessageLabel() {
    return label;
  }

  /**
   * Assigned at the start of the constructor, before the item listener that uses it is registered.
   */
  private ChooseDialog owner;
}
