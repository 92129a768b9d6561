/*
 * Startup checks and frame decoration on the AWT platform. checkPlatform logs the runtime and
 * stops a headless start, checkGraphicsConfiguration warns about screens with too few colors, and
 * applyIcons sets the frame and task bar icons. isSupported and register hook an action into the
 * platform's own About item. Nothing here keeps state, and register calls the desktop without
 * checking, so it needs isSupported to have returned true first.
 */
package com.luciad.internal.samples.common;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Desktop;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Taskbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFrame;

/**
 * <p>Checks that the platform can run a desktop application before any window is set up, and
 * applies the application icons to a frame.</p>
 */
public final class PlatformCheck {

  private static final Logger sLogger = LoggerFactory.getLogger(PlatformCheck.class);

  /**
   * Displays with fewer bits per pixel than this show the map with visible banding.
   */
  private static final int MINIMUM_BIT_DEPTH = 16;

  private PlatformCheck() {
  }

  /**
   * Logs the platform the application runs on, and fails when no display is available, as the
   * application needs one for its windows.
   *
   * @throws HeadlessException when the Java runtime runs without a display
   */
  public static void checkPlatform() {
    sLogger.info("Running on " + System.getProperty("os.name") + " " + System.getProperty("os.version") +
                 " (" + System.getProperty("os.arch") + "), Java " + System.getProperty("java.version") +
                 " from " + System.getProperty("java.vendor"));
    // The runtime is logged first and the exception thrown after, so start-up stops before any
    // window is created.
    if (GraphicsEnvironment.isHeadless()) {
      throw new HeadlessException("This application needs a display; the Java runtime runs headless.");
    }
  }

  /**
   * Warns when a screen shows fewer colors than the map needs.
   */
  public static void checkGraphicsConfiguration() {
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
      DisplayMode mode = device.getDisplayMode();
      // A missing display mode is treated like BIT_DEPTH_MULTI, a screen that reports several
      // depths, and such a screen never causes a warning.
      int bitDepth = mode == null ? DisplayMode.BIT_DEPTH_MULTI : mode.getBitDepth();
      // For example, an 8-bit screen logs a warning, while 16, 24 and 32 bits pass.
      if (bitDepth != DisplayMode.BIT_DEPTH_MULTI && bitDepth < MINIMUM_BIT_DEPTH) {
        sLogger.warn("Screen " + device.getIDstring() + " shows " + bitDepth + " bits per pixel; at least " +
                     MINIMUM_BIT_DEPTH + " are needed for a correct display.");
      }
    }
  }

  /**
   * Sets the given icons on the frame, and the largest one on the task bar or dock where the
   * platform has one.
   *
   * @param aIcons the icons, in any size
   * @param aFrame the frame to set them on
   */
  public static void applyIcons(List<Image> aIcons, JFrame aFrame) {
    if (aIcons == null || aIcons.isEmpty()) {
      return;
    }
    // All icons go to the frame, so the platform can pick a size for each use.
    aFrame.setIconImages(aIcons);
    Image largest = aIcons.get(0);
    for (Image icon : aIcons) {
      // Picks the largest icon by pixel area; the comparison is strict, so on a tie the earlier
      // icon is kept.
      if (icon.getWidth(null) * icon.getHeight(null) > largest.getWidth(null) * largest.getHeight(null)) {
        largest = icon;
      }
    }
    // Both task bar support and its icon feature are checked, and refusals are only logged at
    // debug level, so a missing task bar never makes the call fail.
    if (Taskbar.isTaskbarSupported() && Taskbar.getTaskbar().isSupported(Taskbar.Feature.ICON_IMAGE)) {
      try {
        Taskbar.getTaskbar().setIconImage(largest);
      } catch (SecurityException | UnsupportedOperationException e) {
        sLogger.debug("Could not set the task bar icon: " + e.getMessage());
      }
    }
  }

  /**
   * Tells whether the platform has its own About menu item (as the application menu on macOS),
   * to which an about action can be registered with {@link #register(ActionListener)}.
   *
   * @return true when the platform shows an About item of its own
   */
  public static boolean isSupported() {
    return !GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported() &&
           Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT);
  }

  /**
   * Lets the platform's own About menu item run the given action.
   *
   * @param aAboutAction the action to run when the user chooses About
   */
  public static void register(final ActionListener aAboutAction) {
    // The platform's about event is passed on as an ActionEvent with the command "about"; when the
    // event has no source, the action itself becomes the source.
    Desktop.getDesktop().setAboutHandler(aEvent -> aAboutAction.actionPerformed(
        new ActionEvent(aEvent.getSource() == null ? aAboutAction : aEvent.getSource(), ActionEvent.ACTION_PERFORMED, "about")));
  }
}
