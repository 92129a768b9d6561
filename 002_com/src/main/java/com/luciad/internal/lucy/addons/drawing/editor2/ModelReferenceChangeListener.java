/*
 * Reacts to reference changes in the owner's reference field. A non-null new reference switches
 * the owner to the choose-from-list option and marks changes pending.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ModelReferenceChangeListener implements PropertyChangeListener {

  ModelReferenceChangeListener(ModelReferenceCustomizer customizer) {
    owner = customizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent changeEvent) {
    Object oldObj = changeEvent.getOldValue();
    Object newObj = changeEvent.getNewValue();
    if (newObj != null) {
      owner.chooseListButton.setSelected(true);
      owner.setChangesPending(true);
    } else if (oldObj instanceof ILcdGridReference) {
      TLcdAWTUtil.invokeLater(() -> owner.referenceChooser.setGridReference((ILcdGridReference) oldObj));
    } else if (oldObj instanceof ILcdGeodeticReference) {
      TLcdAWTUtil.invokeLater(() -> owner.referenceChooser.setGeodeticReference((ILcdGeodeticReference) oldObj));
    }
  }
  final ModelReferenceCustomizer owner;
}
