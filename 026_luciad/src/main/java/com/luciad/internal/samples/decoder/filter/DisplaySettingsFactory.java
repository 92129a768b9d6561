package com.luciad.internal.samples.decoder.filter;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s57.ChartType;

/**
 * Factory for provisioning display settings for different chart types. Per type one global
 * instance is produced.
 */
public class DisplaySettingsFactory {

  // As we want one instance per type we can generate the instances in the class body
  private static final DisplaySettings encSettings = new DisplaySettings(ChartType.ENC);
  private static final DisplaySettings amlSettings = new DisplaySettings(ChartType.AML);

  private DisplaySettingsFactory() {
    // Guards against instantiation, including through reflection.
    throw new AssertionError("No instances allowed");
  }

  /**
   * Produce an apt display setting instance matching with the given chart type.
   *
   * @param type the chart type for which to produce a display settings instance.
   * @return an apt instance matching with the type.
   */
  public static DisplaySettings forChartType(ChartType type) {
    // Every type other than AML gets the ENC settings; a null type throws NullPointerException
    // from the switch.
    switch (type) {
    case AML:
      return amlSettings;
    default:
      return encSettings;
    }
  }
}
