/*
 * Enables the owner's update button only when it has a source and is not loading; the listener's
 * button also needs the area-of-interest filter to be on.
 */
package com.luciad.internal.lucy.addons.vpf;

class ButtonStateUpdater implements Runnable {

  final StatusChangeListener listener;

  ButtonStateUpdater(StatusChangeListener aListener) {
    listener = aListener;
  }

  @Override
  public void run() {
    listener.owner.dataPanel.getUpdateButton().setEnabled(listener.owner.hasSource() && !listener.owner.loading);
    listener.button.setEnabled(listener.owner.hasSource() && !listener.owner.loading && listener.owner.optionsPanel.isAoiFilter());
  }
}
