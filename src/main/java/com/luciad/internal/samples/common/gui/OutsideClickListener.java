package com.luciad.internal.samples.common.gui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

/**
 * Hides the popup when the user presses or scrolls anywhere outside of the popup window.
 **/
class OutsideClickListener implements AWTEventListener {
  /**
   * The popup controller.
   */
  private final WeakReference<PopupController> popupRef;

  /**
   * Adds the appropriate listeners to make the popup closable by
   * clicking outside the popup window.
   *
   * @param aPopupController the popup controller whose popup should hide on outside clicks.
   */
  public static void install(PopupController aPopupController) {
    OutsideClickListener listener = new OutsideClickListener(aPopupController);
    // Receives every mouse and wheel event in the application, not just those on the popup.
    Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
  }

  /**
   * Creates a new listener that closes the popup when something outside
   * the popup window is clicked.
   *
   * @param aPopupController the owner of the popup menu.
   */
  private OutsideClickListener(PopupController aPopupController) {
    this.popupRef = new WeakReference<PopupController>(aPopupController);
  }

  @Override
  public final void eventDispatched(AWTEvent aAwtEvent) {
    PopupController popup = this.popupRef.get();
    if (popup == null) {
      // Clean up memory.
      Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    } else {
      handleMouseEvent(aAwtEvent, popup);
    }
  }

  private void handleMouseEvent(AWTEvent aAwtEvent, PopupController aPopupController) {
    // Both masks deliver only MouseEvent instances, because wheel events subclass MouseEvent.
    MouseEvent mouseEvent = (MouseEvent) aAwtEvent;
    // Presses on the owner, inside the popup window, or in popup menus invoked from it keep the
    // popup open.
    Component componentSource = mouseEvent.getComponent();

    // If the event is a mouse press or wheel event outside the popup, then set the popup invisible.
    if ((aAwtEvent.getID() == MouseEvent.MOUSE_PRESSED || aAwtEvent.getID() == MouseEvent.MOUSE_WHEEL)
        && !aPopupController.containsComponent(componentSource)) {
      // setPopupVisible ignores this when the popup is already hidden.
      aPopupController.setPopupVisible(false);
    }
  }
}
