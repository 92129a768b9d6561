/*
 * Immutable holder of a record together with four coordinates named as a min/max box; the
 * constructor stores them as given, with no check that each min is at most its max.
 */
package com.luciad.ogc.csw.query;

public class RecordEnvelope {

  private final double minX;
  private final double minY;
  private final double maxX;
  private final double maxY;
  private final CswRecord record;

  public RecordEnvelope(double minX, double minY, double maxX, double maxY, CswRecord record) {
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
    this.record = record;
  }

  public CswRecord getRecord() {
    return record;
  }

  public double getMinX() {
    return minX;
  }

  public double getMinY() {
    return minY;
  }

  public double getMaxX() {
    return maxX;
  }

  public double getMaxY() {
    return maxY;
  }
}
