/*
 * Builds the body of the list dialog: a label on top and an AWT List below. The list holds one
 * entry per element of the data vector, rendered by the formatter or, without one, by toString.
 * Selection changes go through ListSelectionListener2 to the owning dialog, which moves focus to
 * its OK button.
 */
package com.luciad.gui.dialog;

import com.luciad.util.ILcdFormatter;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.SystemColor;
import java.util.Enumeration;
import java.util.Vector;

class ListPanel extends Panel {
  private List list;
  private Label label;
  ListDialog owner;

  public ListPanel(ListDialog owner, String message, Vector data, ILcdFormatter formatter) {
    this.owner=owner;
    list=new List();
    Enumeration e=data.elements();

    // Entries are added in vector order, which keeps list index i matching vector element i; with
    // no formatter, a null element throws on toString.
    while(e.hasMoreElements()) {
      if(formatter!=null)
        list.add(formatter.format(e.nextElement()));
      else
        list.add(e.nextElement().toString());
    }

    setLayout(new BorderLayout());
    label=new Label(message);
    label.setBackground(SystemColor.control);
    add(label, BorderLayout.NORTH);
    add(list, BorderLayout.CENTER);
    list.addItemListener(new ListSelectionListener2(this));
  }

  public List getList() {
    return list;
  }

  public Label getLabel() {
    return label;
  }

}
