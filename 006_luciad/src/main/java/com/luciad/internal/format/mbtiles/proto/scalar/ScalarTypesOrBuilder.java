/*
 * Read-only view shared by ScalarTypes and its builder: each of the seven values has a has method
 * for presence and a getter, and the string can also be read as UTF-8 bytes.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3.ExtendableMessageOrBuilder;

public interface ScalarTypesOrBuilder extends
  ExtendableMessageOrBuilder<ScalarTypes> {

  boolean hasStringValue();
  String getStringValue();

  /**
   * Returns the same string value as its UTF-8 encoded bytes.
   */
  ByteString
      getStringValueBytes();

  boolean hasFloatValue();
  float getFloatValue();

  boolean hasDoubleValue();
  double getDoubleValue();

  boolean hasIntValue();
  long getIntValue();

  boolean hasUintValue();
  long getUintValue();

  boolean hasSintValue();
  long getSintValue();

  boolean hasBoolValue();
  boolean getBoolValue();

}
