/*
 * Collects the id, type, tags and geometry of one Feature message and turns them into a Feature
 * through build or buildPartial. Values come from setters, from mergeFeature copying another
 * Feature, or from mergeFrom parsing a CodedInputStream and then merging the result. One int,
 * paddingBits0, is shared by all members. It records whether id and type were set, and whether
 * each integer list is a private mutable copy or a list shared with a message. Lists are copied on
 * first edit, so editing after a build copies first instead of changing the message already built.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.GeneratedMessageV3.BuilderParent;
import com.google.protobuf.GeneratedMessageV3.FieldAccessorTable;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.List;

public  final class FeatureBuilder extends
    GeneratedMessageV3.Builder<FeatureBuilder> implements FeatureOrBuilder{
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return ScalarTypesProto.featureDescriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds reflective field access to Feature and this builder class;
    // ensureFieldAccessorsInitialized fills the table on first use and returns it.
    return ScalarTypesProto.featureFieldAccessorTable
        .ensureFieldAccessorsInitialized(
            Feature.class, FeatureBuilder.class);
  }

  FeatureBuilder() {
    maybeForceBuilderInitialization();
  }

  FeatureBuilder(
      BuilderParent parent) {
    super(parent);
    maybeForceBuilderInitialization();
  }
  private void maybeForceBuilderInitialization() {
    if (Feature.alwaysUseFieldBuilders) {
    }
  }

  /**
   * Resets every field and clears all four bits, leaving tags and geometry on the shared empty
   * list so the next add makes a copy first.
   */
  @Override
  public FeatureBuilder clear() {
    super.clear();
    id = 0L;
    paddingBits0 = (paddingBits0 & ~0x00000001);
    tags = Feature.emptyIntList();
    paddingBits0 = (paddingBits0 & ~0x00000002);
    type_ = 0;
    paddingBits0 = (paddingBits0 & ~0x00000004);
    geometry = Feature.emptyIntList();
    paddingBits0 = (paddingBits0 & ~0x00000008);
    return this;
  }

  @Override
  public com.google.protobuf.Descriptors.Descriptor
      getDescriptorForType() {
    return ScalarTypesProto.featureDescriptor;
  }

  @Override
  public Feature getDefaultInstanceForType() {
    return Feature.getDefaultInstance();
  }

  @Override
  public Feature build() {
    // Same as buildPartial plus an initialization check on the result, which throws an
    // UninitializedMessageException when it fails.
    Feature result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  @Override
  public Feature buildPartial() {
    Feature result = new Feature(this);

    // Builder and message use different bit layouts: builder bit 1 (id) becomes message bit 1 and
    // builder bit 4 (type) becomes message bit 2, while list bits 2 and 8 have no counterpart; for
    // example builder bits 0b0101 give message bits 0b11.
    int from_bitField0_ = paddingBits0;

    int to_bitField0_ = 0;

    if (((from_bitField0_ & 0x00000001) != 0)) {
      result.id = id;
      to_bitField0_ |= 0x00000001;
    }
    // Freezing the list and clearing the copy bit lets result and builder share one list; a later
    // setTags or addTags then copies it before writing, so the built Feature keeps its values.
    if (((paddingBits0 & 0x00000002) != 0)) {
      tags.makeImmutable();
      paddingBits0 = (paddingBits0 & ~0x00000002);
    }
    result.tags = tags;
    if (((from_bitField0_ & 0x00000004) != 0)) {
      to_bitField0_ |= 0x00000002;
    }
    // type_ is copied even when unset, in which case it holds 0.
    result.type_ = type_;
    if (((paddingBits0 & 0x00000008) != 0)) {
      geometry.makeImmutable();
      paddingBits0 = (paddingBits0 & ~0x00000008);
    }
    result.geometry = geometry;
    result.paddingBits0 = to_bitField0_;
    onBuilt();
    return result;
  }

  @Override
  public FeatureBuilder clone() {
    return super.clone();
  }
  @Override
  public FeatureBuilder setField(
      com.google.protobuf.Descriptors.FieldDescriptor field,
      Object value) {
    return super.setField(field, value);
  }
  @Override
  public FeatureBuilder clearField(
      com.google.protobuf.Descriptors.FieldDescriptor field) {
    return super.clearField(field);
  }
  @Override
  public FeatureBuilder clearOneof(
      com.google.protobuf.Descriptors.OneofDescriptor oneof) {
    return super.clearOneof(oneof);
  }
  @Override
  public FeatureBuilder setRepeatedField(
      com.google.protobuf.Descriptors.FieldDescriptor field,
      int index, Object value) {
    return super.setRepeatedField(field, index, value);
  }
  @Override
  public FeatureBuilder addRepeatedField(
      com.google.protobuf.Descriptors.FieldDescriptor field,
      Object value) {
    return super.addRepeatedField(field, value);
  }
  @Override
  public FeatureBuilder mergeFrom(Message other) {
    // A Feature is merged field by field through mergeFeature; any other message goes through the
    // reflective merge of the base class.
    if (other instanceof Feature) {
      return mergeFeature((Feature)other);
    } else {
      super.mergeFrom(other);
      return this;
    }
  }

  public FeatureBuilder mergeFeature(Feature other) {
    // Merging the default instance would change nothing, so it returns at once.
    if (other == Feature.getDefaultInstance()) return this;
    // Scalars are overwritten only when set in other, while repeated lists are appended to.
    if (other.hasId()) {
      setId(other.getId());
    }
    if (!other.tags.isEmpty()) {
      // An empty own list simply adopts other's list without copying, with the copy bit cleared so
      // the next edit copies it; otherwise elements are appended, e.g. own tags [5] merged with
      // [1, 2] gives [5, 1, 2].
      if (tags.isEmpty()) {
        tags = other.tags;
        paddingBits0 = (paddingBits0 & ~0x00000002);
      } else {
        ensureTagsIsMutable();
        tags.addAll(other.tags);
      }
      onChanged();
    }
    if (other.hasType()) {
      setType(other.getType());
    }
    if (!other.geometry.isEmpty()) {
      if (geometry.isEmpty()) {
        geometry = other.geometry;
        paddingBits0 = (paddingBits0 & ~0x00000008);
      } else {
        ensureGeometryIsMutable();
        geometry.addAll(other.geometry);
      }
      onChanged();
    }
    this.mergeUnknownFields(other.unknownFields);
    onChanged();
    return this;
  }

  @Override
  public final boolean isInitialized() {
    // No field is required, so the builder always reports itself initialized.
    return true;
  }

  @Override
  public FeatureBuilder mergeFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    Feature parsedMessage = null;
    try {
      // If parsing fails part way, the exception's unfinished message is still merged in the
      // finally block before the underlying IOException is rethrown, so fields read before the
      // error stay in this builder.
      parsedMessage = Feature.PARSER.parsePartialFrom(
          input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (Feature) e.getUnfinishedMessage();
      throw e.unwrapIOException();
    } finally {
      if (parsedMessage != null) {
        mergeFeature(parsedMessage);
      }
    }
    return this;
  }
  // Bits: 1 = id set, 2 = tags is a mutable copy, 4 = type set, 8 = geometry is a mutable copy.
  private int paddingBits0;

  private long id ;
  @Override
  public boolean hasId() {
    // The presence bit tells an id explicitly set to 0 apart from an unset one, since 0 is also
    // the cleared value.
    return ((paddingBits0 & 0x00000001) != 0);
  }
  @Override
  public long getId() {
    return id;
  }
  public FeatureBuilder setId(long value) {
    paddingBits0 |= 0x00000001;
    id = value;
    onChanged();
    return this;
  }
  public FeatureBuilder clearId() {
    paddingBits0 = (paddingBits0 & ~0x00000001);
    id = 0L;
    onChanged();
    return this;
  }

  private Internal.IntList tags = Feature.emptyIntList();
  /**
   * Copies tags into a new mutable list the first time it is edited while shared or reset; once
   * the bit is set, edits write in place.
   */
  private void ensureTagsIsMutable() {
    if (!((paddingBits0 & 0x00000002) != 0)) {
      tags = Feature.mutableCopy(tags);
      paddingBits0 |= 0x00000002;
     }
  }
  @Override
  public List<Integer>
      getTagsList() {
    // A private mutable copy is wrapped so callers cannot change builder state through it; a list
    // without the copy bit is returned without wrapping.
    return ((paddingBits0 & 0x00000002) != 0) ?
             java.util.Collections.unmodifiableList(tags) : tags;
  }
  @Override
  public int getTagsCount() {
    return tags.size();
  }
  @Override
  public int getTags(int index) {
    return tags.getInt(index);
  }
  public FeatureBuilder setTags(
      int index, int value) {
    ensureTagsIsMutable();
    tags.setInt(index, value);
    onChanged();
    return this;
  }
  public FeatureBuilder addTags(int value) {
    ensureTagsIsMutable();
    tags.addInt(value);
    onChanged();
    return this;
  }
  public FeatureBuilder addAllTags(
      Iterable<? extends Integer> values) {
    ensureTagsIsMutable();
    com.google.protobuf.AbstractMessageLite.Builder.addAll(
        values, tags);
    onChanged();
    return this;
  }
  /**
   * Swapping in the shared empty list, rather than clearing in place, leaves untouched any list
   * this builder shares with a built Feature.
   */
  public FeatureBuilder clearTags() {
    tags = Feature.emptyIntList();
    paddingBits0 = (paddingBits0 & ~0x00000002);
    onChanged();
    return this;
  }

  private int type_ = 0;
  @Override
  public boolean hasType() {
    return ((paddingBits0 & 0x00000004) != 0);
  }
  @Override
  public GeometryType getType() {
    // A stored number with no matching constant, e.g. 7, reads back as UNKNOWN instead of null.
    @SuppressWarnings("deprecation")
    GeometryType result = GeometryType.forNumberLegacy(type_);
    return result == null ? GeometryType.UNKNOWN : result;
  }
  public FeatureBuilder setType(GeometryType value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // The presence bit is set before storing the wire number, so hasType is true even for UNKNOWN
    // (0).
    paddingBits0 |= 0x00000004;
    type_ = value.getNumber();
    onChanged();
    return this;
  }
  public FeatureBuilder clearType() {
    paddingBits0 = (paddingBits0 & ~0x00000004);
    type_ = 0;
    onChanged();
    return this;
  }

  /**
   * geometry follows the same copy-on-first-edit rules as tags, using bit 8 instead of bit 2.
   */
  private Internal.IntList geometry = Feature.emptyIntList();
  private void ensureGeometryIsMutable() {
    if (!((paddingBits0 & 0x00000008) != 0)) {
      geometry = Feature.mutableCopy(geometry);
      paddingBits0 |= 0x00000008;
     }
  }
  @Override
  public List<Integer>
      getGeometryList() {
    return ((paddingBits0 & 0x00000008) != 0) ?
             java.util.Collections.unmodifiableList(geometry) : geometry;
  }
  @Override
  public int getGeometryCount() {
    return geometry.size();
  }
  @Override
  public int getGeometry(int index) {
    return geometry.getInt(index);
  }
  public FeatureBuilder setGeometry(
      int index, int value) {
    ensureGeometryIsMutable();
    geometry.setInt(index, value);
    onChanged();
    return this;
  }
  public FeatureBuilder addGeometry(int value) {
    ensureGeometryIsMutable();
    geometry.addInt(value);
    onChanged();
    return this;
  }
  public FeatureBuilder addAllGeometry(
      Iterable<? extends Integer> values) {
    ensureGeometryIsMutable();
    com.google.protobuf.AbstractMessageLite.Builder.addAll(
        values, geometry);
    onChanged();
    return this;
  }
  public FeatureBuilder clearGeometry() {
    // As with clearTags, the list is replaced rather than emptied so a shared list is not altered.
    geometry = Feature.emptyIntList();
    paddingBits0 = (paddingBits0 & ~0x00000008);
    onChanged();
    return this;
  }
  @Override
  public final FeatureBuilder setUnknownFields(
      final UnknownFieldSet unknownFields) {
    return super.setUnknownFields(unknownFields);
  }

  @Override
  public final FeatureBuilder mergeUnknownFields(
      final UnknownFieldSet unknownFields) {
    return super.mergeUnknownFields(unknownFields);
  }
}
