/*
 * Immutable rendering settings for a raster layer, built by DefaultColorTables; only the hidden
 * flag can change after construction. Unused numeric settings are passed as NaN and unused colors
 * as null.
 */
package com.luciad.internal.format;

import java.awt.Color;

public class RasterParams {
  public final WindType style;
  public final double speedFactor;
  public final double angleFactor;
  public final double offset;
  public final double maxSpeed;
  public final Color colorLow, colorHigh;
  /**
   * The only mutable field; it starts at the constructor's value.
   */
  private boolean hidden;
  public final double minSpeed;
  public final double scale;
  public final String unit;
  public final int levelIndex;
  public final boolean uComponent;
  public final int columns;
  public final int rows;

  /**
   * density is stored as columns and arrowDensity as rows; hidden goes through setHidden, the only
   * place it is assigned besides later setter calls.
   */
  public RasterParams(WindType style, double speedFactor, double angleFactor, double offset, double maxSpeed, Color colorLow, Color colorHigh, boolean hidden, double minSpeed, double scale, boolean uComponent, int density, int arrowDensity, String unit, int levelIndex) {
    this.style = style;
    this.speedFactor = speedFactor;
    this.angleFactor = angleFactor;
    this.offset = offset;
    this.maxSpeed = maxSpeed;
    this.colorLow = colorLow;
    this.colorHigh = colorHigh;
    this.unit = unit;
    this.levelIndex = levelIndex;
    setHidden(hidden);
    this.minSpeed = minSpeed;
    this.scale = scale;
    this.uComponent =uComponent;
    columns = density;
    rows = arrowDensity;

  }

  public int getColumns() {
    return columns;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }
}
