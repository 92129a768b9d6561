/*
 * Classifies a GeoidReference: a plain geoid id or one of two transposed-geoid forms.
 */
package com.luciad.internal.reference.format;

public enum GeoidIdType {
  GEOID_ID,
  PREDEFINED_TRANSPOSED_GEOID,
  TRANSPOSED_GEOID_USING_GEOID_ID
}
