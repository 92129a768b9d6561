/*
 * Shows the owner's popup at precomputed coordinates relative to the component, then requests
 * focus first for the component and then for the popup.
 */
package com.luciad.view.lightspeed.popup;

import java.awt.Component;

class PopupShowTask implements Runnable {

  final Component component;
  final int popupX;
  final int popupY;
  final ChoicePopup owner;

  PopupShowTask(ChoicePopup aOwner, Component aComponent, int aPopupX, int aPopupY) {
    owner = aOwner;
    component = aComponent;
    popupX = aPopupX;
    popupY = aPopupY;
  }

  @Override
  public void run() {
    owner.popupMenu.show(component, popupX, popupY);
    component.requestFocus();
    owner.popupMenu.requestFocus();
  }
}
