/*
 * Hands out feature types by acronym: the first lookup of an acronym creates a type with an empty
 * name and no attribute definitions and caches it, so later lookups return that same instance.
 */
package com.luciad.format.s57;

import java.util.HashMap;
import java.util.Map;

class AttributeCache extends S57FeatureTypeCatalog {

  private Map<Integer, S57FeatureType> attributes = new HashMap<Integer, S57FeatureType>();

  @Override
  public S57FeatureType getFeatureType(int acronym) {
    S57FeatureType type = attributes.get(acronym);
    if (type == null) {
      type = new S57FeatureType(acronym, "", new AttributeDefinition[0], null);
      attributes.put(acronym, type);
    }
    return type;
  }
}
