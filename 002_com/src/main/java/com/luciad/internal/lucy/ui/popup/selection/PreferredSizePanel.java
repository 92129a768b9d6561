/*
 * Wraps one component and sets its own preferred size to that of a list of seven equal dummy
 * strings. The size is recomputed on each look-and-feel update, including the call from the JPanel
 * constructor, so the size follows the current font.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;

class PreferredSizePanel extends JPanel {

  final LabelSelectionPanel owner;

  public PreferredSizePanel(LabelSelectionPanel owner, Component c) {
    super(new BorderLayout());
    this.owner = owner;
    add(c, BorderLayout.CENTER);
  }

  public void updateUI() {
    super.updateUI();

    // hacking the preferredSize of the trees
    JList l = new JList(new Object[]{
        "Nice length dummy value",
        "Nice length dummy value",
        "Nice length dummy value",
        "Nice length dummy value",
        "Nice length dummy value",
        "Nice length dummy value",
        "Nice length dummy value",});
    setPreferredSize(l.getPreferredSize());
  }

}
