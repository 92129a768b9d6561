package com.luciad.internal.samples.common.gui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Hides the popup when focus is gained outside the popup contents.
 */
class FocusLossListener implements PropertyChangeListener {
  /**
   * The popup controller.
   */
  private WeakReference<PopupController> popupRef;
  /**
   * Records whether focus was inside at the last focus change. The popup closes only when focus
   * moves from inside to outside.
   */
  private boolean focusInside = false;

  /**
   * Adds the appropriate listeners to make the popup closable by
   * losing the focus.
   *
   * @param aPopupController the popup controller whose popup should hide when focus moves away.
   */
  public static void install(PopupController aPopupController) {
    // Registered on the global focus manager; the controller is held weakly.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(new FocusLossListener(aPopupController));
  }

  /**
   * Creates a new listener that closes the popup when the focus moves
   * outside the popup.
   *
   * @param aPopupController the owner of the popup menu.
   */
  private FocusLossListener(PopupController aPopupController) {
    this.popupRef = new WeakReference<PopupController>(aPopupController);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    PopupController popup = this.popupRef.get();
    if (popup == null) {
      // Clean up memory.
      KeyboardFocusManager kfm = (KeyboardFocusManager) aPropertyChangeEvent.getSource();
      // The event source is the focus manager that delivered it, and the listener is removed
      // there.
      kfm.removePropertyChangeListener(this);
    } else {
      // Only focus-owner changes matter.
      if ("focusOwner".equals(aPropertyChangeEvent.getPropertyName())) {
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (focusOwner == null) {
          // A null focus owner, such as focus leaving the application, is ignored and focusInside
          // keeps its value.
          return;
        }

        boolean containsFocus = popup.containsComponent(focusOwner);
        // focusInside starts false, so focus must first enter the owner or the popup before
        // leaving it can close the popup.
        boolean hasLostFocus = this.focusInside && !containsFocus;
        if (hasLostFocus) {
          popup.setPopupVisible(false);
        }
        this.focusInside = containsFocus;
      }
    }
  }
}
