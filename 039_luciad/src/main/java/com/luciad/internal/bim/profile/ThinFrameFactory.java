/*
 * Static entry point that returns a new ThinFrame with its constructor defaults.
 */
package com.luciad.internal.bim.profile;

public class ThinFrameFactory {

  public static ThinFrame create() {
    return new ThinFrame();
  }

}
