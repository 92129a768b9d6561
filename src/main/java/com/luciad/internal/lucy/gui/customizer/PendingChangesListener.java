package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A {@code ILcyCustomizerPanel} can signal that it has pending, uncommitted changes through its
 * {@code changesPending} and {@code changesValid} properties.<p/>
 *
 * As a fall-back, this listener applies the changes of a customizer panel as soon as that panel
 * has pending changes that are valid.
 */
public class PendingChangesListener implements PropertyChangeListener {

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getSource() instanceof ILcyCustomizerPanel) {
      ILcyCustomizerPanel customizerPanel = (ILcyCustomizerPanel) evt.getSource();

      // Both properties lead to the same check, because changes can be applied only once they are
      // both pending and valid, and either one may become true last.
      if ("changesPending".equals(evt.getPropertyName()) && Boolean.TRUE.equals(evt.getNewValue())) {
        applyIfReady(customizerPanel);
      } else if ("changesValid".equals(evt.getPropertyName()) && Boolean.TRUE.equals(evt.getNewValue())) {
        applyIfReady(customizerPanel);
      }
    }
  }

  private void applyIfReady(ILcyCustomizerPanel aCustomizerPanel) {
    // Re-reading both flags on the panel avoids applying when the other condition is still false.
    if (aCustomizerPanel.isChangesPending() && aCustomizerPanel.isChangesValid()) {
      aCustomizerPanel.applyChanges();
    }
  }
}
