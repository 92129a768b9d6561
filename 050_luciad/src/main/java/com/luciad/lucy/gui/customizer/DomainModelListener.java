package com.luciad.lucy.gui.customizer;

import com.luciad.model.ModelEvent;
import com.luciad.model.ILcdModelListener;

/**
 * Customizer model listener.
 * It listens to changes to the current model, and updates
 * the specified customizer panel whenever the domain object
 * changes.
 */
class DomainModelListener implements ILcdModelListener {

  private boolean active;
  final DomainObjectEditor editor;


  DomainModelListener(DomainObjectEditor aEditor) {
    editor = aEditor;
    active = true;
  }

  public void modelChanged(ModelEvent aEvent) {
    // Switched off by DomainObjectEditor.applyChanges while the editor applies its own changes.
    if (!active) {
      return;
    }

    // Per-object change code for the edited domain object, tested below against the values 1 and
    // 2.
    final int detailed = aEvent.getObjectChange(editor.getDomainObject());
    // ensure panels are updated when changes might affect state of the domain object
    if ((aEvent.getChangeMask() & 0x10) != 0
        || (detailed == 2 && (aEvent.getChangeMask() & 8) != 0)
        || detailed == 1) {
      editor.updateCustomizerPanelFromObject();
    }
  }

  /**
   * Sets whether or not this listener is currently active.
   */
  public void setActive(boolean aActive) {
    active = aActive;
  }
}
