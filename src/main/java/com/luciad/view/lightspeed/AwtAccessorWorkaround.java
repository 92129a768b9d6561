/*
 * After it is installed, every move of any window is caught by one JVM-wide AWT listener. That
 * listener finds the screen that holds the window's center. When that screen differs from the
 * window's current device, the screen's default configuration is pushed onto the window through
 * reflection. Failures are only logged, so the workaround cannot break the application.
 */
package com.luciad.view.lightspeed;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.lang.reflect.Method;

/**
 * The multiple-screen workaround of {@link TLspAWTView} for Linux with Java 7 to 9: there, a window
 * that is moved to another screen keeps the graphics configuration of the screen it was made on, so
 * the GL canvases in it are made for the wrong screen. After each move of a window, the window (and
 * with it its components) gets the graphics configuration of the screen that holds its center,
 * through the AWT component accessor (sun.awt.AWTAccessor), reached by reflection.
 */
final class AwtAccessorWorkaround {

  /**
   * Used only at debug level, for failed reflective calls.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AwtAccessorWorkaround.class);

  /**
   * Guarded by the class lock of the synchronized applyWorkaround.
   */
  private static boolean applied = false;

  private AwtAccessorWorkaround() {
  }

  /**
   * Installs the workaround, once.
   */
  static synchronized void applyWorkaround() {
    if (applied) {
      return;
    }
    // Set before the listener is added, so every later call returns at once and the listener is
    // registered at most once.
    applied = true;
    // The listener is never removed and sees component events of all components in the JVM. Only
    // the event mask filters them here.
    Toolkit.getDefaultToolkit().addAWTEventListener(aEvent -> {
      // Moves of components that are not windows are ignored.
      if (aEvent.getID() == ComponentEvent.COMPONENT_MOVED && aEvent.getSource() instanceof Window) {
        updateGraphicsConfiguration((Window) aEvent.getSource());
      }
    }, AWTEvent.COMPONENT_EVENT_MASK);
  }

  private static void updateGraphicsConfiguration(Window aWindow) {
    GraphicsConfiguration current = aWindow.getGraphicsConfiguration();
    Rectangle bounds = aWindow.getBounds();
    // Integer center. For example, x=1900 and width=200 give 2000, so a window that straddles two
    // screens goes to the one that holds its center.
    Point center = new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
    for (GraphicsDevice screen : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
      GraphicsConfiguration configuration = screen.getDefaultConfiguration();
      // The first screen whose bounds contain the center wins. If no screen contains it, for
      // example for a window moved off all screens, nothing changes.
      if (configuration.getBounds().contains(center)) {
        // A move within the same screen leaves the configuration alone.
        if (current == null || current.getDevice() != screen) {
          setGraphicsConfiguration(aWindow, configuration);
        }
        return;
      }
    }
  }

  private static void setGraphicsConfiguration(Component aComponent, GraphicsConfiguration aConfiguration) {
    try {
      Class<?> accessorClass = Class.forName("sun.awt.AWTAccessor");
      Object componentAccessor = accessorClass.getMethod("getComponentAccessor").invoke(null);
      Method setter = componentAccessor.getClass().getMethod("setGraphicsConfiguration", Component.class, GraphicsConfiguration.class);
      // The accessor's runtime class need not be public, so its method is made accessible before
      // it is invoked.
      setter.setAccessible(true);
      setter.invoke(componentAccessor, aComponent, aConfiguration);
    } catch (ReflectiveOperationException | RuntimeException e) {
      // The window keeps its old configuration, and the listener still tries again on the next
      // move.
      sLogger.debug("Could not move " + aComponent + " to the graphics configuration of its screen: " + e);
    }
  }
}
