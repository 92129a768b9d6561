package com.luciad.internal.format.s101.view;

import com.luciad.internal.samples.common.at;
import com.luciad.internal.samples.common.av;

/**
 * Non-instantiable holder of static conversion helpers only.
 */
public class UnitConversion {

  private UnitConversion() {
  }

  public static double toMetres(double value) {
    return at.a(value, av.MQN, -1);
  }

  public static double toFeet(double value) {
    return at.a(value, av.MQL, -1);
  }

}
