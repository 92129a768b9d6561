/*
 * Holds one shared static visual debugger and forwards wait-for-click and close requests to it;
 * VISUAL_DEBUG is a compile-time constant switch.
 */
package com.luciad.internal.geometry2.util.debug;

public class TLinVisualDebugUI {
  public static final boolean VISUAL_DEBUG = false;

  public static TLinVisualDebug sVisualDebug = null;

  public static void waitToProceed(Object aShapeUtil) {
    sVisualDebug.waitForClick(aShapeUtil);
  }

  public static void closeVisualDebug() {
    sVisualDebug.close();
  }
}
