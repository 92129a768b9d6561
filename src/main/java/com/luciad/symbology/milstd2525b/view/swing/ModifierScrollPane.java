package com.luciad.symbology.milstd2525b.view.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Modifier Scroll Pane is a special JScrollPane that never shows a horizontal scrollbar.
 * The layout of the internal components is constructed manually: call addField for all
 * objects that should be added, then use the buildLayout method to create the 'internal'
 * panel and make it the view of the ModifierScrollPane.
 */
class ModifierScrollPane extends JScrollPane {

  /**
   * The three lists run in parallel: index i holds the id, label and component of one row. The ids
   * are stored but the layout does not read them.
   */
  private ArrayList ids;
  private ArrayList labels;
  private ArrayList components;

  public ModifierScrollPane() {
    super();
    setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    ids = new ArrayList();
    labels = new ArrayList();
    components = new ArrayList();
  }

  public void addField(int aID, String aTextModifierLabel, JComponent aCustomizer) {
    ids.add(new Integer(aID));
    labels.add(aTextModifierLabel);
    components.add(aCustomizer);
  }

  public int getFieldCount() {
    return components.size();
  }

  /**
   * Each call builds a new panel from every field added so far; fields added later appear only
   * after calling this again.
   */
  public void buildLayout() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    Insets ins1 = new Insets(3, 5, 3, 0);
    Insets ins2 = new Insets(3, 5, 3, 5);
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.NONE;
    gc.gridheight = 1;
    gc.weighty = 0.0;
    gc.weightx = 0.0;

    JComponent component = null;
    JLabel label = null;
    for (int i = 0; i < components.size(); i++) {
      component = (JComponent)components.get(i);

      //// Do labels
      gc.gridy = i;
      gc.gridwidth = 1;
      gc.gridx = 0;
      gc.insets = ins1;
      label = new JLabel((String)labels.get(i) + " :");
      label.setLabelFor(component);
      panel.add(label, gc);

      //// Do fields
      gc.gridwidth = 2;
      gc.gridx = 1;
      gc.insets = ins2;
      panel.add(component, gc);
    }
    panel.setBorder(new EmptyBorder(2, 2, 2, 2));
    setViewportView(panel);
  }

}
