/*
 * Constant UTM projection parameters, namely scale factor, false easting and false northings, kept
 * as public static fields of a class that cannot be instantiated.
 */
package com.luciad.internal.reference;

/**
 * Hard-coded UTM parameters.
 */
public final class UtmParameters {

  private UtmParameters() {
  }

  public static final double zeroOffset = 0.;
  public static final double unitScale = 1.;
  public static final double scaleFactor = .9996;
  public static final double falseEasting = 500000.;
  public static final double falseNorthing = 0.;
  public static final double falseNorthingSouth = 10000000.;

}
