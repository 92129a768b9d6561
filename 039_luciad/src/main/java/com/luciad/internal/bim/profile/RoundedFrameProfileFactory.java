package com.luciad.internal.bim.profile;

/**
 * Factory class for constructing RoundFrame profiles.
 */
public class RoundedFrameProfileFactory {

  /**
   * Each call returns a new profile with the default origin, axes and size.
   */
  public static RoundedFrameProfile create() {
    return new RoundedFrameProfile();
  }
}
