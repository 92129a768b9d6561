package com.luciad.lucy.gui;

class ActionBarEventHandler implements ILcyActionBarListener {
  final ComboBoxActionBar owner;

  ActionBarEventHandler(ComboBoxActionBar aComboBoxActionBar) {
    super();
    owner = aComboBoxActionBar;
  }

  @Override
  public void actionBarChanged(TLcyActionBarEvent event) {
    // Items are refreshed for every event kind, including action events, which need no further
    // handling.
    owner.refreshItems();

    // The same owner.propertyListener instance is used for adding and removing, so removal matches
    // the earlier registration.
    if (event.getID() == TLcyActionBarEvent.ACTIVE_SETTABLE_ADDED) {
      //listen to changes in the ILcyActiveSettable so we can update ourselves
      event.getActiveSettable().addPropertyChangeListener(owner.propertyListener);
    }
    else if (event.getID() == TLcyActionBarEvent.ACTIVE_SETTABLE_REMOVED) {
      //stop listening to the settable we removed when it gets removed from the bar
      event.getActiveSettable().removePropertyChangeListener(owner.propertyListener);
    }
  }
}
