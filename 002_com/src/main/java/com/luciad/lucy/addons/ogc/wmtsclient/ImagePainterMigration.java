package com.luciad.lucy.addons.ogc.wmtsclient;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyConverter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Renames the older "earthRasterPainter." property keys of the WMTS client add-on to "imagePainter." keys.
 */
class ImagePainterMigration implements PropertyConverter {

  final TLcyWMTSFormat format;

  ImagePainterMigration(TLcyWMTSFormat f) {
    format = f;
  }

  /**
   * Nothing is written here; the migration acts only when properties are read.
   */
  @Override
  public void encode(ALcyProperties aProperties) {
  }

  @Override
  public void decode(ALcyProperties aProperties) {
    // Keys are collected first and changed afterwards, so properties are never modified during key
    // iteration. The LinkedHashMap keeps them in iteration order.
    Map<String, String> keysToMigrate = new LinkedHashMap<>();

    // Look for the painter properties to migrate
    Iterator<String> iterator = aProperties.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();

      // Migrate the WMTS specific properties, they differ from the properties of other painters
      if (key.contains("earthRasterPainter.")) {
        // Replaces every occurrence, e.g. "l.earthRasterPainter.contrast" becomes
        // "l.imagePainter.contrast".
        String newKey = key.replace("earthRasterPainter.", "imagePainter.");
        keysToMigrate.put(key, newKey);
      }
    }

    // Migrate the relevant properties
    keysToMigrate.forEach((oldKey, newKey) -> {
      Object value = aProperties.get(oldKey, null);
      aProperties.remove(oldKey);
      aProperties.put(newKey, value);
    });
  }
}
