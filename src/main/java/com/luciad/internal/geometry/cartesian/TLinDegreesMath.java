/*
 * Trigonometry on angles given in degrees, converted by rad before calling Math; for example,
 * sin(90) yields 1.0.
 */
package com.luciad.internal.geometry.cartesian;

public class TLinDegreesMath {

  public static double sin(double aDegrees) {
    return Math.sin(rad(aDegrees));
  }

  public static double cos(double aDegrees) {
    return Math.cos(rad(aDegrees));
  }

  public static double rad(double aDegrees) {
    return Math.toRadians(aDegrees);
  }
}
