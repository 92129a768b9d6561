/*
 * Holds one LosConfig in a static field; getConfig returns null until setConfig runs, and each set
 * replaces the last.
 */
package com.luciad.internal.lucy.addons.tea.los.support;

public class LosConfigHolder {
  private static LosConfig sConfig;

  public static void setConfig(LosConfig aConfig) {
    sConfig = aConfig;
  }

  public static LosConfig getConfig() {
    return sConfig;
  }

  private LosConfigHolder() {
  }

}
