/*
 * Any selection change makes the owning add-on rebuild its popup menu entries through
 * refreshMenus.
 */
package com.luciad.internal.lucy.gui;

class SelectionChangeListener implements com.luciad.util.ILcdSelectionListener {

  final SelectionAwarePopupAddOn owner;

  SelectionChangeListener(SelectionAwarePopupAddOn aAddOn) {
    owner = aAddOn;
  }

  @Override
  public void selectionChanged(com.luciad.util.TLcdSelectionChangedEvent aChange) {
    owner.refreshMenus();
  }
}
