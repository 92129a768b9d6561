package com.luciad.internal.format.geojson;

import com.fasterxml.jackson.databind.JsonNode;
import com.luciad.datamodel.TLcdDataType;

interface PropertyType {

  /**
   * Ignores observed values by default; only data-driven schemas override it.
   */
  default void learn(JsonNode aNode) {
  }

  TLcdDataType toDataType(String aPath);

  /**
   * {@link Boolean#TRUE} for arrays,
   * {@link Boolean#FALSE} for non-array types,
   * {@code null} for property types that cannot decide whether the type will be an array.
   */
  default Boolean isCollection() {
    // Types not overriding this are never arrays.
    return false;
  }
}
