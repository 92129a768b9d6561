/*
 * Caches images by string key, holding at most three; each put beyond that evicts the earliest
 * inserted entry.
 */
package com.luciad.ogc.wmts.client;

import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

class BufferedImageCache extends LinkedHashMap<String, BufferedImage> {

  final TileImageProvider owner;

  BufferedImageCache(TileImageProvider aOwner) {
    owner = aOwner;
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry<String, BufferedImage> aEldest) {
    return size() > 3;
  }
}
