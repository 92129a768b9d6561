package com.luciad.internal.bim.profile;

/**
 * Factory class for constructing plain frame profiles.
 */
public class PlainFrameProfileFactory {

  /**
   * Each call returns a new profile.
   */
  public static IBeam create() {
    return new IBeam();
  }
}
