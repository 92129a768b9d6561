package com.luciad.internal.bim.profile;

/**
 * Factory for rounded frame profiles.
 */
public class ProfileFactory {

  /**
   * Each call returns a new RoundedFrame builder.
   */
  public static RoundedFrame create() {
    return new RoundedFrame();
  }
}
