/*
 * Infers a TLcdDataType from sample JSON objects. readNode feeds each node into one root
 * ObjectType, and resolveType builds the type from what was learned, passing the uniqueness flag
 * on. inferType maps a single JSON value to a property type.
 */
package com.luciad.internal.format.geojson;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.NumericNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.geojson.TLcdGeoJsonModelDecoder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

class JsonTypeResolver {

  /**
   * Logs under the decoder class name rather than under this class.
   */
  final static Logger logger = LoggerFactory.getLogger(TLcdGeoJsonModelDecoder.class);
  private final static String uidKey = "uid";

  final String key;
  final String parentKey;
  private final ObjectType objectType;

  JsonTypeResolver(String key, String parentKey) {
    this.objectType = new ObjectType(this);
    this.key = key;
    this.parentKey = parentKey;
  }

  public void readNode(JsonNode node) {
    objectType.learn(node);
  }

  public TLcdDataType resolveType(boolean unique) {
    return objectType.buildType(unique);
  }

  /**
   * Test order matters: IntNode and LongNode are checked before the general NumericNode, so 3
   * becomes an integer while 3.5, or any other numeric node, becomes a double. A null value gets
   * an AdaptiveType, and arrays and objects are learned from their content straight away. Any
   * other node type, such as a binary node, throws.
   */
  final PropertyType inferType(JsonNode node) {
    if (node instanceof NullNode) {
      return new AdaptiveType(this);
    }

    if (node instanceof IntNode) {
      return new FixedType(TLcdCoreDataTypes.INTEGER_TYPE);
    }

    if (node instanceof LongNode) {
      return new FixedType(TLcdCoreDataTypes.LONG_TYPE);
    }

    if (node instanceof NumericNode) {
      return new FixedType(TLcdCoreDataTypes.DOUBLE_TYPE);
    }

    if (node instanceof TextNode) {
      return new FixedType(TLcdCoreDataTypes.STRING_TYPE);
    }

    if (node instanceof BooleanNode) {
      return new FixedType(TLcdCoreDataTypes.BOOLEAN_TYPE);
    }

    if (node instanceof ArrayNode) {
      PropertyType array = new JsonArrayType(this);
      array.learn(node);
      return array;
    }

    if (node instanceof ObjectNode) {
      PropertyType object = new ObjectType(this);
      object.learn(node);
      return object;
    }

    throw new RuntimeException("Unrecognized JsonNode type: " + node.getClass().getSimpleName());
  }
}
