/*
 * Converts between a standard value and decibels relative to a thousandth of it, through one
 * shared instance.
 */
package com.luciad.internal.util;

class  DecibelScale implements UnitConversion {

  private DecibelScale(){}

  static DecibelScale INSTANCE = new DecibelScale();

  //determines dBm
  @Override
  public double fromStandard(double value) {

    // Example: 1 gives 10 × log10(1000) = 30; toStandard maps 30 back to 1.
    return 10 * logBase(10, value * 1000);
  }

  @Override
  public double toStandard(double value) {

    return Math.pow(10, value/10) /1000;
  }

  private double logBase(double base, double value) {
    return Math.log(value)/Math.log(base);
  }

}
