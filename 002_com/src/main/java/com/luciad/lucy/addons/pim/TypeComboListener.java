package com.luciad.lucy.addons.pim;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Passes the type selected in the combo box on to the owning editor.
 */
class TypeComboListener implements ActionListener {

  final JComboBox combo;
  final TypeComboEditor owner;

  TypeComboListener(TypeComboEditor aOwner, JComboBox aCombo){
    owner = aOwner;
    combo = aCombo;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The cast assumes every combo item is an Integer; a null selection is passed on as null.
    owner.applyValueAction((Integer) combo.getSelectedItem(), e);
  }
}
