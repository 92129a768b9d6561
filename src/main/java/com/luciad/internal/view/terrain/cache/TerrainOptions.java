/*
 * Immutable holder of the fill, outline and elevation flags. TerrainLayer builds a new instance on
 * every setter call and copies the two unchanged flags.
 */
package com.luciad.internal.view.terrain.cache;

public class TerrainOptions {
  private final boolean paintFill;
  private final boolean paintOutline;
  private final boolean elevationEnabled;

  public TerrainOptions(boolean paintFill, boolean paintOutline, boolean elevationEnabled) {
    this.paintFill = paintFill;
    this.paintOutline = paintOutline;
    this.elevationEnabled = elevationEnabled;
  }

  public boolean isPaintFill() {
    return paintFill;
  }

  public boolean isPaintOutline() {
    return paintOutline;
  }

  public boolean isElevationEnabled() {
    return elevationEnabled;
  }
}
