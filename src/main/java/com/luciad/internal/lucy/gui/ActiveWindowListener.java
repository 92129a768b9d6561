package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class ActiveWindowListener implements PropertyChangeListener {

  private static final String ACTIVE_WINDOW = "activeWindow";

  // we don't want to keep the window alive
  final WeakReference<Window> windowRef;

  static void hideUntilActivated(Window window) {
    // Run this logic on the EventQueue thread, in sync with the rest of the Swing code.
    TLcdAWTUtil.invokeAndWait(new FocusListenerRegistration(window));
  }

  ActiveWindowListener(Window window) {
    windowRef = new WeakReference<Window>(window);
  }

  @Override
  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    KeyboardFocusManager focusManager = (KeyboardFocusManager) propertyChangeEvent.getSource();
    Window window = windowRef.get();
    // A null new active window keeps the listener registered for the next activation.
    if (window != null && window.isDisplayable() && propertyChangeEvent.getNewValue() == null) {
      return;
    }

    //unregister from future events...
    focusManager.removePropertyChangeListener(ACTIVE_WINDOW, this);

    if (window == null || !window.isDisplayable()) {
      //window is garbage collected or disposed: do not listen anymore and skip initialization 
      return;
    }
    // The window is hidden while the newly active window starts up, and is shown again once that
    // window is shown.
    if (propertyChangeEvent.getNewValue() instanceof Window) {
      Window fw = window;
      //Do not show while the window is starting, so we show afterwards.
      fw.setVisible(false);

      //listen for window show events
      ((Window) propertyChangeEvent.getNewValue()).addHierarchyListener(new VisibilityListener(this));
    }
  }
}
