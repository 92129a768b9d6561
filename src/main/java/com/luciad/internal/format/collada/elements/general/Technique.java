/*
 * Holds a technique's profile string and a double-sided flag that stays false unless
 * setDoubleSided(true) is called.
 */
package com.luciad.internal.format.collada.elements.general;

public class Technique {
  private String profile;
  private boolean doubleSided = false;

  public String getProfile() {
    return profile;
  }

  public void setProfile(String aProfile) {
    this.profile = aProfile;
  }

  public boolean isDoubleSided() {
    return doubleSided;
  }

  public void setDoubleSided(boolean aDoubleSided) {
    this.doubleSided = aDoubleSided;
  }
}
