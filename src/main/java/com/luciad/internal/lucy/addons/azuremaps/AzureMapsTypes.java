package com.luciad.internal.lucy.addons.azuremaps;

import com.luciad.format.azuremaps.AzureMapsMapStyle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AzureMapsTypes {
  /**
   * All constants of {@code AzureMapsMapStyle}, keyed by their name prefixed with "com.luciad.format.azuremaps.".
   */
  public static final Map<String, AzureMapsMapStyle> AZURE_MAPS_BY_NAME = new HashMap<>();

  static {
    // Filled once at class load; a constant named X is stored under the key
    // "com.luciad.format.azuremaps.X".
    Arrays.stream(AzureMapsMapStyle.values())
        .forEach(baseMaps -> AZURE_MAPS_BY_NAME.put("com.luciad.format.azuremaps." + baseMaps.name(), baseMaps));
  }
}
