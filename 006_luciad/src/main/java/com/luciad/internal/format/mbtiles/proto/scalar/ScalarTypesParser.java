/*
 * Turns a coded input stream into a ScalarTypes by calling its stream constructor, which does all
 * field-by-field reading; the base class supplies the byte, buffer and stream entry points on top.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class ScalarTypesParser extends AbstractParser<ScalarTypes> {
  @Override
  public ScalarTypes parsePartialFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
      return new ScalarTypes(input, extensionRegistry);
  }
}
