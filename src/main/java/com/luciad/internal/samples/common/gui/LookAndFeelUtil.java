package com.luciad.internal.samples.common.gui;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.beans.PropertyChangeListener;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Utility to easily {@link #applyLookAndFeel apply} a look-and-feel to a running application.
 * Sets the look-and-feel on the UIManager and refreshes the already open windows.
 */
public class LookAndFeelUtil {
  /**
   * Applies the specified {@code aLookAndFeel}.
   * Sets the look-and-feel on the UIManager and refreshes the already open windows.
   * <p>
   * Must be called on the EDT.
   */
  public static void applyLookAndFeel(final LookAndFeel aLookAndFeel) {
    // Fails fast off the EDT, because Swing components may only be touched there.
    if (!EventQueue.isDispatchThread()) {
      throw new IllegalStateException("Must be called from the Event Dispatch Thread, not " + Thread.currentThread());
    }

    try {
      UIManager.setLookAndFeel(aLookAndFeel);
      // Every application window is refreshed, including hidden ones, so windows created earlier
      // also pick up the new look and feel.
      Window[] windows = Window.getWindows();
      for (Window window : windows) {
        SwingUtilities.updateComponentTreeUI(window);
      }
    } catch (UnsupportedLookAndFeelException e) {
      // The checked exception is wrapped so callers need not declare it.
      throw new RuntimeException(e);
    }
  }

  /**
   * Makes sure that the component and its child components are updated when
   * the look and feel changes.
   * @param aComponent the component to update when the LAF changes
   */
  public static void updateOnLookAndFeelChange(Component aComponent) {
    // add a listener to the UIManager
    PropertyChangeListener listener = new LookAndFeelListener(aComponent);
    // The listener holds the component weakly and unregisters itself once the component is
    // collected.
    UIManager.addPropertyChangeListener(listener);
  }
}
