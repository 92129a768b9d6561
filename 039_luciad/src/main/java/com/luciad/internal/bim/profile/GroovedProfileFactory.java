/*
 * Creates GroovedProfileBuilder instances, whose constructor is package-private.
 */
package com.luciad.internal.bim.profile;

public class GroovedProfileFactory {

  public static GroovedProfileBuilder create() {
    return new GroovedProfileBuilder();
  }
}
