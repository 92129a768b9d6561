package com.luciad.internal.samples.lucy.d;

import com.luciad.lucy.gui.customizer.ObjectEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A {@code PropertyChangeListener} that will apply changes when they appear valid.
 * You can register it with an ObjectEditor as follows:
 * objectEditor.addPropertyChangeListener( new ChangesApplier() );
 *
 *
 */
public class ChangesApplier implements PropertyChangeListener {

  /**
   * Acts when either flag turns true, since changes become applicable only once both are pending
   * and valid, and either may flip last.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if ("changesPending".equals(evt.getPropertyName()) && Boolean.TRUE.equals(evt.getNewValue())) {
      applyWhenValid((ObjectEditor) evt.getSource());
    }
    else if ("changesValid".equals(evt.getPropertyName()) && Boolean.TRUE.equals(evt.getNewValue())) {
      applyWhenValid((ObjectEditor) evt.getSource());
    }
  }

  private void applyWhenValid(ObjectEditor edt) {
    // Rechecks both flags on the editor itself because the event only reports the one property
    // that changed.
    if (edt.isChangesPending() && edt.isChangesValid()) {
      edt.applyChanges();
    }
  }
}
