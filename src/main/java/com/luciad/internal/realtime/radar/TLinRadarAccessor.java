/*
 * Holds a function, set through setAccessor, that getInternalRadar applies to a TLcdRadar to reach
 * its TLinRadar. Until it is set, sAccessor is null and getInternalRadar throws a
 * NullPointerException.
 */
package com.luciad.internal.realtime.radar;

import com.luciad.realtime.radarvideo.TLcdRadar;

import java.util.function.Function;

/**
 * Gives the internal radar of a {@link TLcdRadar}, which keeps it to itself.
 */
public final class TLinRadarAccessor {

  private static Function<TLcdRadar, TLinRadar> sAccessor;

  private TLinRadarAccessor() {
  }

  /**
   * Called once, by the class init of {@link TLcdRadar}.
   */
  public static void setAccessor(Function<TLcdRadar, TLinRadar> aAccessor) {
    sAccessor = aAccessor;
  }

  public static TLinRadar getInternalRadar(TLcdRadar aRadar) {
    return sAccessor.apply(aRadar);
  }
}
