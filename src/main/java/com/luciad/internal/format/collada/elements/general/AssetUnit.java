/*
 * Holds a unit's name and its meter value, a double that stays 0 until setMeter is called.
 */
package com.luciad.internal.format.collada.elements.general;

public class AssetUnit {
  private String name;
  private double meter;

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    this.name = aName;
  }

  public double getMeter() {
    return meter;
  }

  public void setMeter(double aMeter) {
    this.meter = aMeter;
  }
}
