package com.luciad.lucy.gui;

import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.FormattedComboBox;

/**
 * Selection handler for a combo box action bar. A selected {@link ILcyActiveSettable} item is activated.
 * For a selected {@link MenuAction}, the items of the owner are refreshed first and the action is
 * performed later on the event queue.
 */
class ItemSelectionHandler
    implements ItemListener {

  final ComboBoxActionBar owner;

  ItemSelectionHandler(ComboBoxActionBar owner) {
    this.owner = owner;
  }

  /**
   * Only selections react; the DESELECTED event fired for the previous item is ignored.
   */
  public void itemStateChanged(ItemEvent ev) {
    if (ev.getStateChange() == ItemEvent.SELECTED) {
      final Object item = ((FormattedComboBox) ev.getSource()).getSelectedItem();
      if (item instanceof ILcyActiveSettable) {
        ((ILcyActiveSettable) item).setActive(true);
      } else if (item instanceof ILcdAction) {
        // Items are refreshed now, and the action is queued with invokeLater, so it runs only
        // after this listener has returned.
        owner.refreshItems();
        // perform the action later, outside of this event
        final Object source = ev.getSource();
        EventQueue.invokeLater(new SelectionActionRunnable(this, item, source));
      }
    }
  }
}
