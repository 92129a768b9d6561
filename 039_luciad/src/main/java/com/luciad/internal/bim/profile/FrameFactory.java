/*
 * Static entry point that returns a newly constructed RoundedCornerProfile on each call.
 */
package com.luciad.internal.bim.profile;

public class FrameFactory {

  public static RoundedCornerProfile create() {
    return new RoundedCornerProfile();
  }

}
