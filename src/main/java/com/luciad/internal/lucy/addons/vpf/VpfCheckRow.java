/*
 * Panel showing a check box followed by a label with an optional icon and text, laid out left to
 * right with no horizontal gap. It keeps no state of its own: isSelected and getText read straight
 * from the check box and the label.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class VpfCheckRow extends JPanel {
  private JCheckBox checkBox;
  private JLabel label;

  public VpfCheckRow(boolean aCheck) {
    super();

    checkBox = new JCheckBox();
    label = new JLabel();

    setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
    // A fixed 17 by 17 box with no border and no background sits tight against the label, whose
    // 2-pixel left border is the only space between them.
    checkBox.setPreferredSize(new Dimension(17, 17));
    checkBox.setOpaque(false);
    checkBox.setBorder(new EmptyBorder(0, 0, 0, 0));
    label.setBorder(new EmptyBorder(0, 2, 0, 0));

    add(checkBox);
    add(label);

    setSelected(aCheck);
  }

  public void setIcon(com.luciad.gui.ILcdIcon aIcon) {
    // The icon is wrapped in TLcdSWIcon so the Swing label can paint it; null removes any icon.
    if (aIcon != null) {
      label.setIcon(new com.luciad.gui.swing.TLcdSWIcon(aIcon));
    }
    else {
      label.setIcon(null);
    }
  }

  public void setText(String aText) {
    label.setText(aText);
  }

  public String getText() {
    return label.getText();
  }

  public void setSelected(boolean aSelection) {
    checkBox.setSelected(aSelection);
  }

  public boolean isSelected() {
    return checkBox.isSelected();
  }
}
