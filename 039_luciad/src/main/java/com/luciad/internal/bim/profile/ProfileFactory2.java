package com.luciad.internal.bim.profile;

/**
 * Static entry point; the RoundedFrameProfile2 constructor has package access.
 */
public class ProfileFactory2 {
  public static RoundedFrameProfile2 create() {
    return new RoundedFrameProfile2();
  }
}
