package com.luciad.tea;

/**
 * The terrain-analysis module's factory of altitude matrix views, written from what the Lucy
 * terrain analysis back-end calls; the built add-ons only create it.
 */
public class TLcdAltitudeMatrixViewFactory {

  public TLcdAltitudeMatrixViewFactory() {
  }
}
