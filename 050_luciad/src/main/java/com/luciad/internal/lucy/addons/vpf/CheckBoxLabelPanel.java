/*
 * Shows a checkbox and a label side by side as one left-aligned Swing row. The checked state, text
 * and icon are held only by the two child components, and every accessor forwards to one of them.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class CheckBoxLabelPanel extends JPanel {

  private JCheckBox checkBox = new JCheckBox();
  private JLabel label = new JLabel();

  public CheckBoxLabelPanel(boolean isChecked) {
    // A zero horizontal gap keeps the box flush with the label, so the label's 2-pixel left border
    // is the only space between them.
    setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));

    checkBox.setPreferredSize(new Dimension(17,17));
    checkBox.setOpaque(false);
    checkBox.setBorder(new EmptyBorder(0, 0, 0, 0));
    label.setBorder(new EmptyBorder(0, 2, 0, 0));

    add(checkBox);
    add(label);
    setSelected(isChecked);
  }

  public void setIcon(com.luciad.gui.j pIcon) {
    // A null icon clears the label's icon; any other icon is wrapped in a new
    // com.luciad.gui.swing.y on each call.
    if (pIcon != null) {
      label.setIcon(new com.luciad.gui.swing.y(pIcon));
    } else {
      label.setIcon(null);
    }
  }

  public void setText(String pText) {
    label.setText(pText);
  }

  public String getText() {
    return label.getText();
  }

  public void setSelected(boolean pSelected) {
    checkBox.setSelected(pSelected);
  }

  public boolean isSelected() {
    return checkBox.isSelected();
  }

}
