/*
 * Holds at most five image-and-Long pairs by String key. A put that makes a sixth entry drops the
 * earliest inserted one.
 */
package com.luciad.internal.ogc.wmts.client;

import com.luciad.util.TLcdPair;

import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

class BufferedImageLruCache extends LinkedHashMap<String, TLcdPair<BufferedImage, Long>> {

  @Override
  protected boolean removeEldestEntry(Map.Entry eldest) {
    return size() > 5;
  }
}
