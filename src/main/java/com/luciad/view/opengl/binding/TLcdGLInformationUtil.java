/*
 * Asks the drawable's GL object for its vendor, renderer, version and extension strings and
 * gathers them into a new Properties object. Any string the implementation returns as null is left
 * out. The major and minor numbers are cut from the version string.
 */
package com.luciad.view.opengl.binding;

import java.util.Properties;

/**
 * Reads what the OpenGL implementation behind a drawable tells about itself, as the properties
 * that {@link ILcdGLDrawable#getGLInformation()} hands out:
 * <ul>
 *   <li>gl.vendor, gl.renderer, gl.version: the strings OpenGL gives for these;</li>
 *   <li>gl.version.major, gl.version.minor: the numbers at the start of gl.version;</li>
 *   <li>gl.extensions: the names of the supported extensions, separated by spaces.</li>
 * </ul>
 */
public final class TLcdGLInformationUtil {

  private TLcdGLInformationUtil() {
  }

  /**
   * Reads the information; the drawable's context must be current on the calling thread.
   */
  public static Properties createGLInformation(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    Properties information = new Properties();
    putIfSet(information, "gl.vendor", gl.glGetString(ILcdGL.GL_VENDOR));
    putIfSet(information, "gl.renderer", gl.glGetString(ILcdGL.GL_RENDERER));
    String version = gl.glGetString(ILcdGL.GL_VERSION);
    putIfSet(information, "gl.version", version);
    putIfSet(information, "gl.extensions", gl.glGetString(ILcdGL.GL_EXTENSIONS));
    if (version != null) {
      // The version string starts with "major.minor", optionally followed by a release number and
      // vendor information, e.g. "4.6.0 NVIDIA 535.54".
      String[] numbers = version.trim().split("[ .]");
      // A version that does not start with two numbers, such as one led by a word, leaves both
      // keys unset.
      if (numbers.length >= 2 && isNumber(numbers[0]) && isNumber(numbers[1])) {
        information.setProperty("gl.version.major", numbers[0]);
        information.setProperty("gl.version.minor", numbers[1]);
      }
    }
    return information;
  }

  private static void putIfSet(Properties aProperties, String aKey, String aValue) {
    if (aValue != null) {
      aProperties.setProperty(aKey, aValue);
    }
  }

  private static boolean isNumber(String aString) {
    // An empty piece, as from two separators in a row, is not a number; Character.isDigit also
    // accepts non-ASCII digits.
    if (aString.isEmpty()) {
      return false;
    }
    for (int i = 0; i < aString.length(); i++) {
      if (!Character.isDigit(aString.charAt(i))) {
        return false;
      }
    }
    return true;
  }
}
