/*
 * Copies the combo box's current item into its owner editor's selected element and refreshes the
 * owner's customizer each time the combo box fires an action event.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class SelectionListener extends ReferenceListEventHandler implements ActionListener {
  final ModelReferenceEditor owner;

  SelectionListener(ModelReferenceEditor aOwner) {
    owner = aOwner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.selectedElement = ((JComboBox) owner.contentComponent).getSelectedItem();
    owner.refreshCustomizer();
  }
}
