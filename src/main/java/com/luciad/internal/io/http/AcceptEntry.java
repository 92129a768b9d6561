package com.luciad.internal.io.http;

/**
 * Class that represents an HTTP entry in an accept header.
 */
class AcceptEntry implements Comparable {
  private final static String WILDCARD = "*";
  /**
   * The parsed version of the HTTP accept header.
   */
  private final MediaType mediaRange;

  /**
   * The quality of the media type based on the q-parameter.
   */
  private float quality;

  AcceptEntry(MediaType httpAcceptMediaRange) {
    this.mediaRange = httpAcceptMediaRange;
    // An entry without a q parameter has the highest priority, 1.0.
    this.quality = 1.0f;
  }

  public MediaType getMediaRange()
  {
    return mediaRange;
  }

  final void setQuality(float quality)
  {
    this.quality = quality;
  }

  /**
   * Compares the priority of 2 accept header entries: a higher quality comes first, then a concrete type before a wildcard type, then a concrete subtype before a wildcard subtype.
   *
   * @param other the other accept mediaType to compare with.
   * @return -1 if this instance has a higher priority than <code>other</code>, 0 if these entries have equal priority<br>
   * 1 if this instance has a lower priority than <code>other</code>
   */
  public int compareEntries(AcceptEntry other) {
    // A null entry sorts after any non-null one.
    if (other == null) {
      return -1;
    }
    // a higher quality value means more important
    if (quality > other.quality) {
      return -1;
    }
    if (quality < other.quality) {
      return 1;
    }
    // equal quality: now for the comparison of the media types
    if (mediaRange.getType().equals(WILDCARD) && other.mediaRange.getType().equals(WILDCARD)) {
      return 0;
    } else if (!mediaRange.getType().equals(WILDCARD) && other.mediaRange.getType().equals(WILDCARD)) {
      return -1;
    } else if (mediaRange.getType().equals(WILDCARD) && !other.mediaRange.getType().equals(WILDCARD)) {
      return 1;
    }
    if (mediaRange.getSubType().equals(WILDCARD) && other.mediaRange.getSubType().equals(WILDCARD)) {
      return 0;
    } else if (!mediaRange.getSubType().equals(WILDCARD) && other.mediaRange.getSubType().equals(WILDCARD)) {
      return -1;
    } else if (mediaRange.getSubType().equals(WILDCARD) && !other.mediaRange.getSubType().equals(WILDCARD)) {
      return 1;
    }
    // Two different concrete types with equal quality, such as text/html and application/json,
    // also compare equal. The order is not alphabetical.
    return 0;
  }

  @Override
  public int compareTo(Object o) {
    return this.compareEntries((AcceptEntry) o);
  }
}
