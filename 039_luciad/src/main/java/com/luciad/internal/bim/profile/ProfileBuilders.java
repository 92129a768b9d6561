/*
 * Static entry point that returns a new BevelledProfileBuilder on every call.
 */
package com.luciad.internal.bim.profile;

public class ProfileBuilders {
  public static BevelledProfileBuilder create() {
    return new BevelledProfileBuilder();
  }
}
