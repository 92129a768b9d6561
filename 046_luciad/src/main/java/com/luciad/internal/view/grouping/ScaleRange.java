/*
 * Value key pairing an object key with a style key, compared part by part with Objects.equals, so
 * two instances whose parts are equal, or both null, find the same hash map entry.
 */
package com.luciad.internal.view.grouping;

import java.util.Objects;

/**
 * Key combining an object key and a style key.
 */
class ScaleRange {
  final com.luciad.util.ObjectKey objectKey;
  final com.luciad.ogc.style.StyleKey styleKey;

  public ScaleRange(com.luciad.util.ObjectKey objectKey, com.luciad.ogc.style.StyleKey styleKey) {
    this.objectKey = objectKey;
    this.styleKey = styleKey;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    // The getClass comparison, not instanceof, means a subclass instance never equals a plain
    // ScaleRange.
    if (other == null || getClass() != other.getClass()) return false;
    ScaleRange that = (ScaleRange)other;
    return Objects.equals(objectKey, that.objectKey) &&
           Objects.equals(styleKey, that.styleKey);
  }

  @Override
  public int hashCode() {
    return Objects.hash(objectKey, styleKey);
  }
}
