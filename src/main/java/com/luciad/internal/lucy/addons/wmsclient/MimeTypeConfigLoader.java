/*
 * Reads MIME type lists from a properties configuration and pushes them into a MimeTypeListener:
 * first a general list under the prefix plus "mimeTypes", then one list per layer from keys of the
 * form prefix, layer name, dot, "mimeTypes". After loading, it reads the values back from the
 * listener and logs warnings when the general list or a layer list is empty.
 */
package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.internal.samples.wms.client.common.MimeTypeListener;
import com.luciad.lucy.addons.wmsclient.getfeatureinfo.TLcyWMSClientGetFeatureInfoAddOn;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility class for loading MIME Types from configuration.
 *
 */
public class MimeTypeConfigLoader {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyWMSClientGetFeatureInfoAddOn.class);
  private static final String mimeTypesKey = "mimeTypes";

  /**
   * Loading must run before warning, because the warnings inspect what the listener holds
   * afterwards, including anything set on it before this call.
   */
  public static void loadMimeTypes(MimeTypeListener aListener, ALcyProperties aConfiguration, String aPrefix) {
    loadMimeTypesFromConfig(aListener, aConfiguration, aPrefix);
    warnAboutMissingMimeTypes(aListener, aPrefix);
  }

  private static void loadMimeTypesFromConfig(MimeTypeListener aListener, ALcyProperties aConfiguration, String aPrefix) {
    // reading mime types
    if (aConfiguration.containsKey(aPrefix + mimeTypesKey)) {
      String[] mimeTypesArray = aConfiguration.getStringArray(aPrefix + mimeTypesKey, null);
      // A present key whose value reads as null still sets an empty list, replacing any general
      // list set earlier.
      Collection<String> mimeTypes = mimeTypesArray == null ? Collections.emptyList() : Arrays.asList(mimeTypesArray);
      aListener.setMimeTypes(mimeTypes);
    }

    // reading mime types for specific layers
    Iterator<String> keys = aConfiguration.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      // The general key itself also passes this filter; extractLayerName returns null for it.
      if (!(key.startsWith(aPrefix)) || !(key.endsWith(mimeTypesKey))) {
        continue;
      }

      // For example, prefix "wms." and key "wms.roads.mimeTypes" give layer "roads".
      String wmsLayerName = extractLayerName(key, aPrefix, mimeTypesKey);

      if (wmsLayerName != null) {
        String[] mimeTypesArray = aConfiguration.getStringArray(key, null);
        // Empty per-layer lists are skipped, unlike the general list.
        if (mimeTypesArray != null && mimeTypesArray.length > 0) {
          Collection<String> mimeTypes = Arrays.asList(mimeTypesArray);
          aListener.setMimeTypesForLayer(wmsLayerName, mimeTypes);
        }
      }
    }
  }

  private static String extractLayerName(String aKey, String aPrefix, String aPropertyName) {
    // Extract the name of the layer
    String s = aKey.substring(aPrefix.length(), aKey.length() - aPropertyName.length());
    // An empty middle means the key is exactly prefix plus "mimeTypes", which is the general
    // entry.
    if (s.length() == 0) {
      return null;
    }
    // cut away the dot
    s = s.substring(0, s.length() - 1);

    // skip special properties whose remaining name still contains a dot
    if (s.contains(".")) {
      // Key "wms.a.b.mimeTypes" leaves "a.b" here and is rejected.
      return null;
    }

    return s;
  }

  private static void warnAboutMissingMimeTypes(MimeTypeListener aListener, String aPrefix) {
    // check: are the mime types configured?
    if (aListener.getMimeTypes().isEmpty()) {
      if (LOGGER.isWarnEnabled()) {
        LOGGER.warn("No mime types are specified (see " + aPrefix + "." + mimeTypesKey + ") in " + aPrefix + ".cfg");
      }
    }
    // Entries are read back from the listener, so layers set on the listener elsewhere are checked
    // too.
    Map<String, Collection<String>> mimeTypesForLayers = aListener.getMimeTypesForLayers();
    for (Map.Entry<String, Collection<String>> entry : mimeTypesForLayers.entrySet()) {
      String layer = entry.getKey();
      Collection<String> mimeTypesForLayer = mimeTypesForLayers.get(layer);
      if (mimeTypesForLayer == null || mimeTypesForLayer.isEmpty() && LOGGER.isWarnEnabled()) {
        LOGGER.warn("No mime types are specified for layer [" + layer + "]. See " + aPrefix + ".cfg");
      }
    }
  }
}
