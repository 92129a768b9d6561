/*
 * Collects label and field pairs through addField into parallel lists kept at the same index.
 * buildLayout then lays them out in a label-and-field grid, one row per field in the order added,
 * as the view of this scroll pane. The horizontal scrollbar is switched off, so only vertical
 * scrolling is available. buildLayout must be called after the fields are added, and each call
 * replaces the view with a new panel.
 */
package com.luciad.symbology.app6a.view.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

class TextModifiersScrollPane extends JScrollPane {

  private ArrayList ids;
  private ArrayList labels;
  private ArrayList customizers;

  public TextModifiersScrollPane() {
    super();
    this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    // Fields
    ids = new ArrayList();
    labels = new ArrayList();
    customizers = new ArrayList();
  }

  public void addField(int aId, String aTextModifierLabel, JComponent aTextModifierField) {
    ids.add(new Integer(aId));
    labels.add(aTextModifierLabel);
    customizers.add(aTextModifierField);
  }

  public int getFieldCount() {
    return customizers.size();
  }

  public void buildLayout() {
    // Create the container panel
    JPanel panel = new JPanel(new GridBagLayout());

    GridBagConstraints gc = new GridBagConstraints();
    Insets ins1 = new Insets(3, 5, 3, 0);
    Insets ins2 = new Insets(3, 5, 3, 5);
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.NONE;
    gc.gridheight = 1;
    gc.weighty = 0;
    gc.weightx = 0;

    JComponent customizer = null;
    JLabel label = null;
    // Add the GUI components
    for (int i = 0; i < customizers.size(); i++) {
      customizer = (JComponent) customizers.get(i);
      // Row i holds the label and field stored at index i of the lists.
      gc.gridy = i;

      // Label
      gc.gridwidth = 1;
      gc.gridx = 0;
      gc.insets = ins1;
      // The label text is the given label followed by " :".
      label = new JLabel((String) labels.get(i) + " :");
      label.setLabelFor(customizer);
      panel.add(label, gc);

      // Field
      gc.gridwidth = 2;
      gc.gridx = 1;
      gc.insets = ins2;
      panel.add(customizer, gc);
    }

    panel.setBorder(new EmptyBorder(2, 2, 2, 2));
    setViewportView(panel);
  }

}
