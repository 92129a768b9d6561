/*
 * Saves and restores a JFrame's bounds and extended state in the current user preferences, under
 * keys built from a caller-given prefix. Restoring falls back to screen-derived defaults for
 * missing keys and drops the iconified bit. When any corner lies outside every screen's usable
 * area, it moves and clips the bounds into the screen whose top-left corner is nearest. install
 * registers a pane listener with the application pane factory.
 */
package com.luciad.internal.samples.lucy.frontend;

import com.luciad.internal.samples.common.FrameUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.bn;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

public final class FrameStateHelper {

  private static final int SCREEN_MARGIN = 4;

  private FrameStateHelper() {
  }

  /**
   * Writes four bounds values and the extended state with K; restoreFrameState reads the same
   * keys, so both calls must get the same prefix.
   */
  public static void saveFrameState(JFrame aFrame, String aPrefix, com.luciad.lucy.ILcyLucyEnv aAppEnv) {
    a_2 properties = aAppEnv.getPreferencesManager().getCurrentUserPreferences();

    //save frame bounds
    Rectangle frameBounds = aFrame.getBounds();
    properties.K(aPrefix + "bounds.x", frameBounds.x);
    properties.K(aPrefix + "bounds.y", frameBounds.y);
    properties.K(aPrefix + "bounds.width", frameBounds.width);
    properties.K(aPrefix + "bounds.height", frameBounds.height);

    //save extended state
    properties.K(aPrefix + "extendedState", aFrame.getExtendedState());
  }

  public static void restoreFrameState(JFrame aFrame, String aPrefix, com.luciad.lucy.ILcyLucyEnv aAppEnv) {
    aFrame.pack();

    a_2 properties = aAppEnv.getPreferencesManager().getCurrentUserPreferences();

    //Default bounds: the screen size, 40 pixels less high
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Example: a 1920x1080 screen gives default bounds (0,0,1920,1040), and smallBounds copies
    // them before stored values overwrite defaultBounds.
    Rectangle virtualBounds = new Rectangle(0, 0, screenSize.width, screenSize.height);
    int screenHeight = virtualBounds.height - 40;
    Rectangle defaultBounds = new Rectangle(0, 0, virtualBounds.width, screenHeight);
    Rectangle smallBounds = new Rectangle(defaultBounds);

    //Restore bounds
    defaultBounds.x = properties.H(aPrefix + "bounds.x", defaultBounds.x);
    defaultBounds.y = properties.H(aPrefix + "bounds.y", defaultBounds.y);
    defaultBounds.width = properties.H(aPrefix + "bounds.width", defaultBounds.width);
    defaultBounds.height = properties.H(aPrefix + "bounds.height", defaultBounds.height);
    // Without a stored state the frame starts maximized in both directions.
    int state = properties.H(aPrefix + "extendedState", JFrame.MAXIMIZED_BOTH);

    //Restored bounds covering the whole default screen: use the smaller default bounds
    if ( bn.geC() &&
         GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds().equals(defaultBounds) &&
         state == JFrame.NORMAL ) {

      // Reached only when bn.geC() holds, the restored bounds equal the default screen's bounds
      // and the state is NORMAL.
      aFrame.setBounds(smallBounds);
      FrameUtil.positionFrame(aFrame);
    }

    //Do not start iconified
    state &= ~JFrame.ICONIFIED;

    //Get bounds of available screens (taking into account the Insets, if any)
    List<Rectangle> screenBounds = new ArrayList<Rectangle>();
    // Each screen's usable area excludes its insets; a 1920x1080 screen with a 40-pixel bottom
    // inset yields (0,0,1920,1040).
    GraphicsDevice[] screenDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
    for ( GraphicsDevice device : screenDevices ) {
      GraphicsConfiguration gc = device.getDefaultConfiguration();
      Rectangle bounds = gc.getBounds();
      Insets inset = Toolkit.getDefaultToolkit().getScreenInsets(gc);
      bounds.x += inset.left;
      bounds.y += inset.top;
      bounds.width -= inset.left + inset.right;
      bounds.height -= inset.top + inset.bottom;
      screenBounds.add(bounds);
    }

    //check if x,y,width,height lie near one of the available screen bounds.
    Point[] location = new Point[]{
        new Point(defaultBounds.x, defaultBounds.y),
        new Point(defaultBounds.x + defaultBounds.width, defaultBounds.y),
        new Point(defaultBounds.x, defaultBounds.y + defaultBounds.height),
        new Point(defaultBounds.x + defaultBounds.width, defaultBounds.y + defaultBounds.height)
    };

    // True only if all four corners are near some screen, each possibly a different one; after the
    // first miss the && skips further checks.
    boolean inside = true;
    for ( Point pt : location ) {
      inside = inside && isNearScreen(pt, screenBounds, SCREEN_MARGIN);
    }

    //fit the bounds in the nearest screen
    if ( !inside ) {
      // Example: stored (3000,100,800,600) with one screen (0,0,1920,1040) moves to (0,0), stays
      // 800x600 after the intersection, then shifts by half the leftover 1120x440 to (560,220); a
      // frame larger than the screen is clipped to the screen size and not shifted.
      Rectangle nearestScreen = findNearestScreen(defaultBounds, screenBounds);
      defaultBounds.x = nearestScreen.x;
      defaultBounds.y = nearestScreen.y;
      defaultBounds = defaultBounds.intersection(nearestScreen);
      int deltaW = nearestScreen.width - defaultBounds.width;
      int deltaH = nearestScreen.height - defaultBounds.height;
      defaultBounds.x += deltaW / 2;
      defaultBounds.y += deltaH / 2;
    }

    //Set frame bounds and extended state
    aFrame.setBounds(defaultBounds);
    aFrame.setExtendedState(state);
  }

  /**
   * Compares Euclidean distances between top-left corners; on a tie the earlier screen wins, and
   * an empty list returns null.
   */
  private static Rectangle findNearestScreen(Rectangle aFrameBounds, List<Rectangle> aScreenBounds) {
    double nearestDistance = Double.POSITIVE_INFINITY;
    Rectangle nearestScreen = null;
    for ( Rectangle screenBound : aScreenBounds ) {
      double sqdist = Math.sqrt(Math.pow(screenBound.x - aFrameBounds.x, 2.) + Math.pow(screenBound.y - aFrameBounds.y, 2.));
      if ( sqdist < nearestDistance ) {
        nearestDistance = sqdist;
        nearestScreen = screenBound;
      }
    }
    return nearestScreen;
  }

  /**
   * Grows each screen by aMargin on every side; since Rectangle.contains excludes the right and
   * bottom edges, a frame exactly filling (0,0,1920,1040) has its far corner (1920,1040) accepted
   * only because of the margin.
   */
  private static boolean isNearScreen(Point aPoint, List<Rectangle> aScreenBounds, int aMargin) {
    for ( Rectangle screenBound : aScreenBounds ) {
      if ( new Rectangle(screenBound.x - aMargin, screenBound.y - aMargin, screenBound.width + 2 * aMargin, screenBound.height + 2 * aMargin).contains(aPoint) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Registers a PaneChangeListener for aLucyEnv through the application pane factory's a method.
   */
  public static void install(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    aLucyEnv.getUserInterfaceManager().getApplicationPaneFactory().a(new PaneChangeListener(aLucyEnv));
  }

}
