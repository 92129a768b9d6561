package com.luciad.internal.view.lightspeed;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLEventListener;

/**
 * Class containing methods for checking OpenGL support.
 */
public class GLConfigurationRules {

  private static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(GLConfigurationRules.class);

  private GLConfigurationRules() {
  }

  public static void applyRules(ILspView aView, final ILcdGLDrawable aGLDrawable) {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Applying GL configuration rules to [" + aView + "]");
    }

    // Each call adds one more listener, so applying the rules twice to a drawable registers two.
    aGLDrawable.addGLEventListener(new ILcdGLEventListener() {
      @Override
      public void init(ILcdGLDrawable aDrawable) {
        // The first commit's listener has no body: it does nothing on init.
      }

      @Override
      public void display(ILcdGLDrawable aDrawable) {
        // The rules do not change per frame.
      }

      @Override
      public void reshape(ILcdGLDrawable aDrawable, int aX, int aY, int aWidth, int aHeight) {
        // The rules do not depend on the size of the drawable.
      }

      @Override
      public void displayChanged(ILcdGLDrawable aDrawable, boolean aModeChanged, boolean aDeviceChanged) {
        // The rules do not depend on the display mode.
      }

      @Override
      public void dispose(ILcdGLDrawable aDrawable) {
        // Nothing is held for the drawable.
      }
    });
  }

  public static boolean isExtensionAvailable(ILcdGLDrawable aGLDrawable, String aExtension) {
    return isExtensionEnabled(aGLDrawable.getGL(), aExtension);
  }

  public static boolean isExtensionEnabled(ILcdGL aGL, String aExtension) {
    // For extension X, setting com.luciad.view.opengl.extensions.X to anything other than "true"
    // (case-insensitive) disables X even when the driver offers it. An unset property counts as
    // true.
    String property = "com.luciad.view.opengl.extensions." + aExtension;
    boolean prop = Boolean.parseBoolean(System.getProperty(property, "true"));
    boolean gl = aGL.isExtensionAvailable(aExtension);
    return prop && gl;
  }
}
