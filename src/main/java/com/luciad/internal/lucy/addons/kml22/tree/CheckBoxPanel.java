package com.luciad.internal.lucy.addons.kml22.tree;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A custom panel that draws a label and a check box, so that it can be used as the renderer component of the {@link KmlTreeCellRenderer}.
 *
 */
 class CheckBoxPanel extends JPanel {
  public JCheckBox checkBox;

  public CheckBoxPanel() {
    super(new BorderLayout());
  }

  /**
   * The check box goes on the left of the label, and is remembered for getCheckBox.
   */
  public void addCheckBox(JCheckBox cb) {
    add(cb, BorderLayout.WEST);
    this.checkBox = cb;
  }

  public JCheckBox getCheckBox() {
    return checkBox;
  }
}
