package com.luciad.format.kml22.util;

/**
 * The state of a resource (a linked document, an image, a style of another document) in the cache of
 * the KML resource provider.
 */
public enum ELcdKML22ResourceStatus {
  /** Not asked for yet, or dropped from the cache. */
  NOT_CACHED,
  /** Being read in the background. */
  LOADING,
  /** Read and available at once. */
  CACHED,
  /** Its reading failed. */
  FAULTY
}
