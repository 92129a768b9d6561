/*
 * Holds one texture entry: its image file name, pattern index and x/y location, all fixed by the
 * constructor with no setters. The texture palette stores each pattern under getPatternIndex, so a
 * second pattern with the same index replaces the first.
 */
package com.luciad.format.object3d.openflight.model;

/**
 * <p>
 * Class representing an OpenFlight texture pattern.
 * </p>
 *
 */
public class TLcdOpenFlightTexturePattern {

  private String fFileName;
  private int patternIndex;
  private int locationX;
  private int locationY;

  public TLcdOpenFlightTexturePattern( String aFileName, int aPatternIndex, int aLocationX, int aLocationY ) {
    this.fFileName = aFileName;
    this.patternIndex = aPatternIndex;
    this.locationX = aLocationX;
    this.locationY = aLocationY;
  }

  public String getFileName() {
    return fFileName;
  }

  public int getPatternIndex() {
    return patternIndex;
  }

  public int getLocationX() {
    return locationX;
  }

  public int getLocationY() {
    return locationY;
  }

}
