/*
 * Gives each thread its own new map from String keys to softly held byte arrays, created on the
 * thread's first get.
 */
package com.luciad.internal.io;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

class SoftByteCacheLocal extends ThreadLocal {

  protected Map<String, SoftReference<byte[]>> createMap() {
    return new HashMap<>();
  }

  @Override
  protected Object initialValue() {
    return createMap();
  }
}
