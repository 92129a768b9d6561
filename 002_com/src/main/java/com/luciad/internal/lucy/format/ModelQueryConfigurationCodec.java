package com.luciad.internal.lucy.format;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.b.b.i;
import com.luciad.ogc.b.b_2;
import com.luciad.ogc.b.c.a;
import com.luciad.ogc.b.c.f;
import com.luciad.view.aH;
import com.luciad.view.aK;
import com.luciad.view.aL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to write and read model query configurations to and from properties.
 */
public final class ModelQueryConfigurationCodec {

  private final static String PREFIX = "modelQueryConfiguration.";
  private final static String NULL_FILTER = "nullFilter";
  private final static String LOAD_NOTHING_FILTER = "loadNothingFilter";
  private final static String SCALES_KEY = PREFIX + "scales";
  private final static String CONDITIONS_KEY = PREFIX + "conditions";

  private ModelQueryConfigurationCodec() {
  }

  /**
   * A null configuration writes no keys, so readQueryConfiguration later returns null for it.
   */
  public static void writeQueryConfiguration(aK aQueryConf, String aLongKey, ALcyProperties aProperties) throws IOException {
    if (aQueryConf == null) {
      return;
    }
    List<aH> scales = aQueryConf.ggT();
    aProperties.setDoubles(
        aLongKey + SCALES_KEY,
        scales.stream().mapToDouble(aH::getValue).toArray()
    );
    // There is one filter more than scales: index 0 holds the filter for aH.Vnp, then one per
    // scale. Scales [a, b] give three condition strings.
    List<String> filters = new ArrayList<>(scales.size() + 1);
    filters.add(encodeFilter(aQueryConf.f(aH.Vnp)));
    for (aH scale : scales) {
      filters.add(encodeFilter(aQueryConf.f(scale)));
    }
    aProperties.putStringArray(
        aLongKey + CONDITIONS_KEY,
        filters.toArray(new String[filters.size()])
    );
  }

  /**
   * Reads a query configuration from a properties object,
   * returning {@code null} if the properties do not
   * contain the required keys {@code aLongKey + SCALES_KEY}
   * and {@code aLongKey + CONDITIONS_KEY}.
   *
   * @param aLongKey    prefix of the keys to read
   * @param aProperties properties object from which to read the query configuration
   * @return the query configuration, ready for use, or {@code null} if the required keys have not been found in the properties object
   */
  public static aK readQueryConfiguration(String aLongKey, ALcyProperties aProperties) throws IOException {
    if (!aProperties.containsKey(aLongKey + SCALES_KEY) || !aProperties.containsKey(aLongKey + CONDITIONS_KEY)) {
      return null;
    }

    aL builder = aK.ggU();
    String[] conditions = aProperties.getStringArray(aLongKey + CONDITIONS_KEY, new String[0]);
    double[] scales = aProperties.getDoubleArray(aLongKey + SCALES_KEY, new double[0]);
    // With no scales only conditions[0] is used. At least one condition must be present.
    if (scales.length == 0) {
      return builder
          .C(decodeFilter(conditions[0]))
          .ggY();
    }
    // Scales [a, b] with conditions c0, c1, c2 become ranges [0, a] -> c0, [a, b] -> c1 and [b,
    // MAX_VALUE] -> c2. This expects one condition more than scales, as writeQueryConfiguration
    // produces.
    builder.a(0, scales[0], decodeFilter(conditions[0]));
    for (int i = 0; i < scales.length - 1; i++) {
      builder.a(scales[i], scales[i + 1], decodeFilter(conditions[i + 1]));
    }
    builder.a(scales[scales.length - 1], Double.MAX_VALUE, decodeFilter(conditions[conditions.length - 1]));
    return builder.ggY();
  }

  /**
   * Null and the shared aK.VnC instance, matched by identity, become sentinel strings. Any other
   * filter is serialized by f.k.
   */
  private static String encodeFilter(b_2 aFilter) throws IOException {
    if (aFilter == null) {
      return NULL_FILTER;
    } else if (aFilter == aK.VnC) {
      return LOAD_NOTHING_FILTER;
    } else {
      return f.k(new i(aFilter));
    }
  }

  private static b_2 decodeFilter(String aString) throws IOException {
    // A stored string equal to either sentinel is always read as that sentinel, never parsed.
    switch (aString) {
    case NULL_FILTER:
      return null;
    case LOAD_NOTHING_FILTER:
      return aK.VnC;
    default:
      return a.WV(aString).fMn();
    }
  }

}
