package com.luciad.internal.samples.common;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * This class contains convenience methods for dealing with screen pixel resolution.
 */
public class ScreenResolutionUtil {

  private static int screenResolution;
  private static boolean resolutionKnown = false;

  /**
   * Returns the actual screen resolution, that is, the amount of pixels per inch. If the AWT
   * environment is headless, the method returns 96 as a default.
   *
   * @return the screen resolution as number of pixels per inch.
   */
  public static int getScreenResolution() {
    if (!resolutionKnown) {
      // Only the first call does the lookup, on the AWT event thread through invokeAndWait; later
      // calls return the cached value.
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          try {
            if (GraphicsEnvironment.isHeadless()) {
              // Headless environments and toolkit failures both fall back to 96 pixels per inch.
              screenResolution = 96; // some default
            } else {
              screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
            }
          } catch (Exception e) {
            // the resolution could not be determined, fall back to a default
            screenResolution = 96; // some default
          }
        }
      });
      // Set only after invokeAndWait has returned, so screenResolution has already been written.
      resolutionKnown = true;
    }
    return screenResolution;
  }
}
