/*
 * Holds a mutable pair of an e and a c, set in the constructor and replaceable through setters;
 * neither the constructor nor the setters check for null.
 */
package com.luciad.internal.lucy.addons.exchange;

import com.luciad.format.pol.c;
import com.luciad.format.pol.e;

/**
 * Associate a {@link com.luciad.format.pol.e} with a {@link com.luciad.format.pol.c}.
 */
public class ChartSourcePair {

  private e primary;
  private c secondary;

  public ChartSourcePair( e aPrimary, c aSecondary ) {
    primary = aPrimary;
    secondary = aSecondary;
  }

  public e getPrimary() {
    return primary;
  }

  public void setPrimary( e aPrimary ) {
    primary = aPrimary;
  }

  public c getSecondary() {
    return secondary;
  }

  public void setSecondary( c aSecondary ) {
    secondary = aSecondary;
  }
}
