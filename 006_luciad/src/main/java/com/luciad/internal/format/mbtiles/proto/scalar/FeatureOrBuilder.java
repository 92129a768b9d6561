/*
 * Read-only accessors for Feature fields: presence checks for id and type, and count, index and
 * whole-list reads for tags and geometry.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface FeatureOrBuilder extends MessageOrBuilder{

  boolean hasId();
  long getId();

  List<Integer> getTagsList();
  int getTagsCount();
  int getTags(int index);

  boolean hasType();
  GeometryType getType();

  List<Integer> getGeometryList();
  int getGeometryCount();
  int getGeometry(int index);
}
