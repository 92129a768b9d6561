/*
 * Hands out string-typed attribute definitions by code. The first lookup of a code creates its
 * definition and caches it, so repeated codes return the same instance.
 */
package com.luciad.format.s57;

import java.util.HashMap;
import java.util.Map;

class ObjectCache extends AttributeCatalogue {

  private Map<Integer, AttributeDefinition> objects = new HashMap<Integer, AttributeDefinition>();

  @Override
  public AttributeDefinition getDefinition(int code) {
    AttributeDefinition type = objects.get(code);
    if (type == null) {
      type = new AttributeDefinition(code, null, AttributeType.STRING);
      objects.put(code, type);
    }
    return type;
  }
}
