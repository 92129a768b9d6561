/*
 * Saves and restores the main frame's placement in the current user preferences, under five keys
 * that share a caller-given prefix. storeFrame writes them when Lucy closes. configureFrame reads
 * them at start, fits the stored rectangle to the screen's usable area and shows the frame.
 * Without a stored width and height, the frame is maximized over the whole usable area.
 */
package com.luciad.internal.samples.lucy.frontend;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * Places and shows the main frame of Lucy. The frame gets the bounds and state that
 * {@link CloseAction} stored in the user preferences when Lucy was last closed; the first time,
 * it fills the screen.
 */
public final class FrontendSetup {

  static final String X_KEY = "x";
  static final String Y_KEY = "y";
  static final String WIDTH_KEY = "width";
  static final String HEIGHT_KEY = "height";
  static final String EXTENDED_STATE_KEY = "extendedState";

  private FrontendSetup() {
  }

  /**
   * Gives the frame its stored bounds and state, and shows it.
   *
   * @param aFrame     the main frame
   * @param aKeyPrefix the prefix of the preference keys of the frame
   * @param aLucyEnv   the Lucy environment whose user preferences hold the frame's bounds
   */
  public static void configureFrame(JFrame aFrame, String aKeyPrefix, ILcyLucyEnv aLucyEnv) {
    TLcyStringProperties preferences = aLucyEnv.getPreferencesManager().getCurrentUserPreferences();
    Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    // Only width and height decide whether bounds were stored; a missing x or y falls back to the
    // screen's corner.
    if (preferences.containsKey(aKeyPrefix + WIDTH_KEY) && preferences.containsKey(aKeyPrefix + HEIGHT_KEY)) {
      Rectangle bounds = new Rectangle(
          preferences.getInt(aKeyPrefix + X_KEY, screen.x),
          preferences.getInt(aKeyPrefix + Y_KEY, screen.y),
          preferences.getInt(aKeyPrefix + WIDTH_KEY, screen.width),
          preferences.getInt(aKeyPrefix + HEIGHT_KEY, screen.height));
      // A frame stored on a screen that is no longer there is brought back onto this one.
      Rectangle visible = bounds.intersection(screen);
      // Example: with a usable area of 0,0,1920x1040 and stored bounds 2500,100,800x600, the
      // intersection is empty, so the frame moves to 0,0 and keeps its 800x600 size. A frame that
      // is only partly on screen keeps its location.
      if (visible.isEmpty()) {
        bounds.setLocation(screen.x, screen.y);
      }
      // The size is clamped after any move; for example, a stored width of 2500 becomes 1920 on
      // that area.
      bounds.width = Math.min(bounds.width, screen.width);
      bounds.height = Math.min(bounds.height, screen.height);
      aFrame.setBounds(bounds);
      aFrame.setExtendedState(preferences.getInt(aKeyPrefix + EXTENDED_STATE_KEY, Frame.NORMAL));
    } else {
      aFrame.setBounds(screen);
      aFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
    }
    aFrame.setVisible(true);
  }

  /**
   * Stores the bounds and state of the frame, for {@link #configureFrame}.
   */
  static void storeFrame(JFrame aFrame, String aKeyPrefix, ILcyLucyEnv aLucyEnv) {
    TLcyStringProperties preferences = aLucyEnv.getPreferencesManager().getCurrentUserPreferences();
    int state = aFrame.getExtendedState();
    // MAXIMIZED_BOTH covers both maximized bits, so a frame maximized in either direction leaves
    // the stored bounds as they were, just as an iconified one does.
    if ((state & Frame.MAXIMIZED_BOTH) == 0 && (state & Frame.ICONIFIED) == 0) {
      // The bounds of a maximized or iconified frame are not its own; the last normal bounds stay.
      Rectangle bounds = aFrame.getBounds();
      preferences.putInt(aKeyPrefix + X_KEY, bounds.x);
      preferences.putInt(aKeyPrefix + Y_KEY, bounds.y);
      preferences.putInt(aKeyPrefix + WIDTH_KEY, bounds.width);
      preferences.putInt(aKeyPrefix + HEIGHT_KEY, bounds.height);
    }
    // Only the maximized bits are kept, so an iconified frame reopens normal rather than as an
    // icon.
    preferences.putInt(aKeyPrefix + EXTENDED_STATE_KEY, state & Frame.MAXIMIZED_BOTH);
  }
}
