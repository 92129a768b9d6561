package com.luciad.internal.format.geojson;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;

/**
 * Schema for JSON nodes that adapt their schema to the incoming data.
 * Nodes in here have values in JSON that are not known upfront,
 * and thus can be anything (primitive type, object, array).
 * Once a value is learned, the {@link AdaptiveType} will decide to either keep {@link PropertyType} or
 * convert to a {@link ObjectValueType} if a type inconsistency is encountered.
 */
class AdaptiveType implements PropertyType {

  final JsonTypeResolver factory;

  private PropertyType valueType;

  AdaptiveType(JsonTypeResolver aFactory) {
    factory = aFactory;
    valueType = null;
  }

  @Override
  public void learn(JsonNode aNode) {
    if (valueType != null) {
      // Switches to ObjectValueType on an array/non-array mismatch with a decided type. An
      // undecided (null) answer never triggers the switch.
      if ((!(valueType instanceof ObjectValueType)) && valueType.isCollection() == Boolean.TRUE && !aNode.isArray() ||
          (aNode.isArray() && valueType.isCollection() == Boolean.FALSE)) {
        valueType = new ObjectValueType();
      } else {
        valueType.learn(aNode);
      }
    } else if (!(aNode instanceof NullNode)) {
      valueType = factory.inferType(aNode);
    }
  }

  @Override
  public TLcdDataType toDataType(String aPath) {
    return valueType != null ? valueType.toDataType(aPath) : TLcdCoreDataTypes.OBJECT_TYPE;
  }

  @Override
  public Boolean isCollection() {
    // Undecided until a non-null value has been learned.
    if (valueType == null) {
      return null;
    }
    return valueType.isCollection();
  }
}
