/*
 * Infers a data type for a JSON array by feeding every element into one shared adaptive element
 * type. Arrays whose elements are collections map to the generic object type; otherwise the
 * element's type is used.
 */
package com.luciad.internal.format.geojson;

import com.fasterxml.jackson.databind.JsonNode;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;

class JsonArrayType implements PropertyType {

  final JsonTypeResolver owner;
  private final PropertyType elementType;

  JsonArrayType(JsonTypeResolver owner) {
    this.owner = owner;
    this.elementType = new AdaptiveType(this.owner);
  }

  @Override
  public void learn(JsonNode node) {
    node.forEach(elementType::learn);
  }

  @Override
  public TLcdDataType toDataType(String name) {
    return elementType.isCollection() == Boolean.TRUE ? TLcdCoreDataTypes.OBJECT_TYPE : elementType.toDataType(name);
  }

  @Override
  public Boolean isCollection() {
    return true;
  }
}
