/*
 * Holds one LosProvider in a static field; getProvider returns null until setProvider runs, and
 * each set replaces the last.
 */
package com.luciad.internal.lucy.addons.tea.los.support;

public final class LosProviderHolder {

  private static LosProvider sProvider;

  public static LosProvider getProvider() {
    return sProvider;
  }

  public static void setProvider(LosProvider aLosProvider) {
    sProvider = aLosProvider;
  }
}
