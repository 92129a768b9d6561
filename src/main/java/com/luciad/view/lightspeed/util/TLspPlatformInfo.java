/*
 * Builds a plain-text report with one "name: value" line per entry. The lines come from Java
 * system properties and, when a drawable is given, from its GL strings and its GL information
 * properties. It is a static utility with a private constructor. Lines are appended in a fixed
 * order: Java, operating system, GL strings, then the sorted information properties.
 */
package com.luciad.view.lightspeed.util;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Describes the platform a Lightspeed view runs on: the Java runtime, the operating system and
 * the OpenGL implementation behind a drawable. Useful in logs when a view misbehaves on a
 * particular graphics card or driver.
 */
public final class TLspPlatformInfo {

  // OpenGL glGetString parameters.
  private static final int GL_VENDOR = 0x1F00;
  private static final int GL_RENDERER = 0x1F01;
  private static final int GL_VERSION = 0x1F02;
  private static final int GL_SHADING_LANGUAGE_VERSION = 0x8B8C;

  private TLspPlatformInfo() {
  }

  /**
   * Returns a multi-line report of the platform. The OpenGL part is read from the drawable, so
   * call this while its context is current (for example from a view listener's postInit).
   *
   * @param aGLDrawable the drawable of a view
   * @return the report
   */
  public static String getReport(ILcdGLDrawable aGLDrawable) {
    StringBuilder report = new StringBuilder();
    line(report, "Java version", System.getProperty("java.version"));
    line(report, "Java vendor", System.getProperty("java.vendor"));
    line(report, "Operating system", System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")");
    // Without a drawable, the report ends after the Java and operating system lines with a single
    // OpenGL line.
    if (aGLDrawable == null) {
      line(report, "OpenGL", "no drawable");
      return report.toString();
    }
    ILcdGL gl = aGLDrawable.getGL();
    // A null GL skips the four string lines but still lists the drawable's information properties.
    if (gl != null) {
      line(report, "OpenGL vendor", gl.glGetString(GL_VENDOR));
      line(report, "OpenGL renderer", gl.glGetString(GL_RENDERER));
      line(report, "OpenGL version", gl.glGetString(GL_VERSION));
      line(report, "GLSL version", gl.glGetString(GL_SHADING_LANGUAGE_VERSION));
    }
    Properties information = aGLDrawable.getGLInformation();
    if (information != null) {
      // Sorted, so that reports of two machines can be compared line by line.
      Map<String, String> sorted = new TreeMap<String, String>();
      // stringPropertyNames includes default properties and returns only entries whose key and
      // value are both strings.
      for (String name : information.stringPropertyNames()) {
        sorted.put(name, information.getProperty(name));
      }
      for (Map.Entry<String, String> entry : sorted.entrySet()) {
        line(report, entry.getKey(), entry.getValue());
      }
    }
    return report.toString();
  }

  private static void line(StringBuilder aReport, String aName, String aValue) {
    // A null value prints as unknown, so a driver that returns no string still yields a line.
    aReport.append(aName).append(": ").append(aValue == null ? "unknown" : aValue).append('\n');
  }
}
