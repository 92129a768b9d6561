/*
 * Reads GetFeatureInfo options from Lucy properties under a caller-given prefix into a
 * GetFeatureInfoSettings object, then logs warnings where the mime type setup is still empty.
 * configure must run the two private steps in that order, because the warnings inspect the values
 * the first step has just written. Global mime types and the max feature count are read from fixed
 * keys. Per-layer mime types come from scanning every key made of prefix, layer name, one
 * separator character and mimeTypes, with the layer name cut out by extractLayerName.
 */
package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.internal.samples.wms.client.getfeatureinfo.GetFeatureInfoSettings;
import com.luciad.lucy.addons.wmsclient.getfeatureinfo.TLcyWMSClientGetFeatureInfoAddOn;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GetFeatureInfoConfigurer {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcyWMSClientGetFeatureInfoAddOn.class);
  private static final String MIME_TYPES_KEY = "mimeTypes";
  private static final String MAX_FEATURE_COUNT_KEY = "maxFeatureCount";

  public static void configure(GetFeatureInfoSettings layer, ALcyProperties aConfig, String strConfigPreFix) {
    applyConfigProperties(layer, aConfig, strConfigPreFix);
    warnOnMissingMimeTypes(layer, strConfigPreFix);
  }

  private static void applyConfigProperties(GetFeatureInfoSettings layer, ALcyProperties aConfig, String strConfigPreFix) {
    // configure mime types
    if (aConfig.containsKey(strConfigPreFix + MIME_TYPES_KEY)) {
      // A key that is present but yields no array gives an empty list, so the global mime types
      // are cleared rather than left as they were.
      String[] mimeTypes = aConfig.getStringArray(strConfigPreFix + MIME_TYPES_KEY, null);
      layer.setMimeTypes(mimeTypes == null ? Collections.emptyList() : Arrays.asList(mimeTypes));
    }
    if (aConfig.containsKey(strConfigPreFix + MAX_FEATURE_COUNT_KEY)) {
      int originalValue = layer.getMaxFeatureCount();
      // The current count doubles as the default, so an entry that cannot be read as an int leaves
      // the count unchanged.
      int configuredValue = aConfig.getInt(strConfigPreFix + MAX_FEATURE_COUNT_KEY, originalValue);

      // Counts below one are rejected: a configured 0, for example, logs a warning and the
      // previous count is written back.
      if (configuredValue < 1) {
        LoggerFactory.getLogger(TLcyWMSClientGetFeatureInfoAddOn.class).warn(
            String.format("The configured max feature count value is %d but must be >=1. Using the value %d.",
                          configuredValue, originalValue));
        configuredValue = originalValue;
      }

      layer.setMaxFeatureCount(configuredValue);
    }
    // Scans all keys for per-layer entries. The global key itself also matches here, but
    // extractLayerName returns null for it because nothing lies between prefix and suffix.
    for (Iterator keyIterator = aConfig.keys(); keyIterator.hasNext(); ) {
      String key = (String) keyIterator.next();
      if (key.startsWith(strConfigPreFix) && key.endsWith(MIME_TYPES_KEY)) {
        String strLayerName = extractLayerName(key, strConfigPreFix, MIME_TYPES_KEY);
        if (strLayerName != null) {
          String[] mimeTypes = aConfig.getStringArray(key, null);
          // Missing or empty arrays are skipped, so no per-layer entry is set for that layer by
          // this loop.
          if (mimeTypes != null && mimeTypes.length > 0) {
            layer.setMimeTypesForLayer(strLayerName, Arrays.asList(mimeTypes));
          }

        }
      }
    }
  }

  private static void warnOnMissingMimeTypes(GetFeatureInfoSettings layer, String strConfigPreFix) {
    if (layer.getMimeTypes().isEmpty()) {
      if (LOGGER.isWarnEnabled()) {
        LOGGER.warn("No mime types are specified (see " + strConfigPreFix + ".mimeTypes) in " + strConfigPreFix + ".cfg");
      }
    }
    Map mimeTypesByLayer = layer.getMimeTypesByLayer();
    for (Map.Entry entry : (Set<Map.Entry>) mimeTypesByLayer.entrySet()) {
      String key = (String) entry.getKey();
      Collection mimeTypes = (Collection) mimeTypesByLayer.get(key);
      if (mimeTypes == null || mimeTypes.isEmpty() && LOGGER.isWarnEnabled()) {
        LOGGER.warn("No mime types are specified for layer [" + key + "]. See " + strConfigPreFix + ".cfg");
      }
    }
  }

  private static String extractLayerName(String propertyName, String strConfigPreFix,
                                         String strConfigPostFix) {
    // Cuts off prefix and suffix: with prefix "wms." and key "wms.roads.mimeTypes", substring(4,
    // 10) gives "roads.", and dropping the last character yields "roads".
    String stripped = propertyName.substring(strConfigPreFix.length(),
                                             propertyName.length() - strConfigPostFix.length());
    if (stripped.length() == 0) {
      return null;
    }
    // strip the trailing '.' separator
    String layer = stripped.substring(0, stripped.length() - 1);
    // A name with a further dot, such as "a.b" from "wms.a.b.mimeTypes", is not treated as a layer
    // key and gives null.
    if (layer.contains(".")) {
      return null;
    }
    return layer;
  }


}
