/*
 * Holds at most five Integer values by String key. Inserting a sixth drops the earliest inserted
 * entry.
 */
package com.luciad.internal.ogc.wmts.client;

import java.util.LinkedHashMap;
import java.util.Map;

class IntegerLruCache
  extends LinkedHashMap<String, Integer> {

  @Override
  protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
    return size() > 5;
  }
}
