/*
 * Parses Feature messages for the protobuf parsing API: parsePartialFrom hands the stream and
 * extension registry to Feature's stream constructor, and any InvalidProtocolBufferException it
 * throws reaches the caller, as in FeatureBuilder.mergeFrom.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class FeatureParser extends AbstractParser<Feature> {
  public Feature parseFeature(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new Feature(input, extensionRegistry);
  }

  @Override
  public Feature parsePartialFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFeature(input, extensionRegistry);
  }
}
