package com.luciad.format.shp;

/**
 * Weak entries can go at the next collection; soft ones tend to stay until memory runs short.
 */
public enum ReferenceType {
  /** Cached items are held by a {@link java.lang.ref.WeakReference} */
  WEAK,
  /** Cached items are held by a {@link java.lang.ref.SoftReference} */
  SOFT;
}
