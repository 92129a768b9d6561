/*
 * Holds one package-wide WeakInternPool that the string readers share; the private constructor
 * blocks instantiation.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.internal.fusion.core.WeakInternPool;

class StringPool {

  private StringPool() {
  }

  static final WeakInternPool<String> pool = new WeakInternPool<>();

}
