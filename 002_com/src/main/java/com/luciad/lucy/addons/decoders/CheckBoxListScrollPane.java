package com.luciad.lucy.addons.decoders;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A scroll pane that limits its preferred size to at most 400 by 500 pixels.
 */
class CheckBoxListScrollPane extends JScrollPane {

  final CheckBoxListPanel owner;

  CheckBoxListScrollPane(CheckBoxListPanel aOwner, Component aPane) {
    super(aPane);
    owner = aOwner;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    // Each dimension is capped separately; for example a preferred size of 600x200 becomes
    // 400x200.
    return new Dimension((int) Math.min(400, size.getWidth()), (int) Math.min(500, size.getHeight()));
  }
}
