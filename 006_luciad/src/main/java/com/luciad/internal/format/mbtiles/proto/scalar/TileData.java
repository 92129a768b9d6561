/*
 * Protobuf message holding a repeated list of Layer messages in field 3, plus extension and
 * unknown fields. The parsing constructor reads tags from a CodedInputStream, collecting Layer
 * entries and keeping unrecognized fields, then freezes the list; writeTo and getSerializedSize
 * handle the layers first, then extensions, then unknown fields. Every static parseFrom overload
 * delegates to PARSER, which calls that constructor, and builders are derived from
 * DEFAULT_INSTANCE. Serialized size, hash code and the initialization check are each cached after
 * their first computation.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TileData extends GeneratedMessageV3.ExtendableMessage<TileData>
        implements TileDataOrBuilder {

  private static final long serialVersionUID = 0L;

  // Use TileData.newBuilder() to construct.
  TileData(GeneratedMessageV3.ExtendableBuilder<TileData, ?> builder) {
    super(builder);
  }

  private TileData() {
    // Starts with the shared empty list so a message without field 3 entries reports zero layers
    // without allocating.
    features = Collections.emptyList();
  }

  @Override
  protected Object newInstance(UnusedPrivateParameter unused) {
    return new TileData();
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  TileData(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected before any input is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x1 records whether features has been swapped for a fresh ArrayList, so the first Layer
    // allocates the list and later ones only append.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at end of input, which ends the loop normally.
          case 0:
            done = true;
            break;
          // 26 is field 3 with wire type 2 (3 << 3 | 2 = 24 + 2 = 26), the length-delimited
          // encoding of one nested Layer message.
          case 26:
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              features = new ArrayList<>();
              mutable_bitField0_ |= 0x00000001;
            }
            features.add(
                    input.readMessage(Layer.PARSER, extensionRegistry));
            break;
          default: {
            // Any other tag is kept in unknownFields so it is written back out unchanged;
            // parseUnknownField returns false on an end-group tag, which also stops the loop.
            if (!parseUnknownField(input, unknownFields,
                    extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly built message is attached so callers can inspect what was read before the
      // failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and failure alike: the list is wrapped as unmodifiable only if it was
      // replaced, since the initial empty list is already immutable.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        features = Collections.unmodifiableList(features);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor
      getDescriptor() {
    return ScalarTypesProto.tileDataDescriptor;
  }

  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return ScalarTypesProto.tileDataFieldAccessorTable
        .ensureFieldAccessorsInitialized(
            TileData.class, LayerBuilder.class);
  }

  public static final int FEATURES_FIELD_NUMBER = 3;
  private List<Layer> features;

  /**
   * Returns the same list object as getFeaturesList, typed as Layer.
   */
  @Override
  public List<Layer> getKeysList() {
    return features;
  }

  @Override
  public List<? extends LayerOrBuilder> getFeaturesList() {
    return features;
  }

  @Override
  public int getKeysCount() {
    return features.size();
  }

  @Override
  public Layer getKeys(int index) {
    return features.get(index);
  }

  @Override
  public LayerOrBuilder getFeatures(int index) {
    return features.get(index);
  }

  /**
   * -1 means not yet checked, 0 means some nested part is not initialized, 1 means fully
   * initialized.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }

    // Every nested Layer and the extensions must be initialized; the first failure caches 0 so
    // later calls return at once.
    for (int i = 0; i < getKeysCount(); i++) {
      if (!getKeys(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (!extensionsAreInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws java.io.IOException {
    GeneratedMessageV3
      .ExtendableMessage<TileData>.ExtensionWriter
        extensionWriter = newExtensionWriter();
    for (int i = 0; i < features.size(); i++) {
      output.writeMessage(3, features.get(i));
    }
    // Writes the extension fields numbered below 8192, after all layers and before the unknown
    // fields.
    extensionWriter.writeUntil(8192, output);
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize stays -1 until the first call; after that the summed layer, extension and
    // unknown-field sizes are reused.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    for (int i = 0; i < features.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, features.get(i));
    }
    size += extensionsSerializedSize();
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof TileData)) {
      return super.equals(obj);
    }
    TileData other = (TileData) obj;

    if (!getKeysList()
        .equals(other.getKeysList())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    if (!getExtensionFields().equals(other.getExtensionFields())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks a hash not yet computed; layers only enter the hash when the list is non-empty.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 19;
    hash = (41 * hash) + getDescriptor().hashCode();
    if (getKeysCount() > 0) {
      hash = (37 * hash) + FEATURES_FIELD_NUMBER;
      hash = (53 * hash) + getKeysList().hashCode();
    }
    hash = hashFields(hash, getExtensionFields());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * ByteBuffer, ByteString and byte[] inputs throw only InvalidProtocolBufferException, while the
   * stream overloads below go through parseWithIOException and may throw IOException.
   */
  public static TileData parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TileData parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TileData parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TileData parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TileData parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TileData parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TileData parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static TileData parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, so several messages can be read back to back from one
   * stream.
   */
  public static TileData parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static TileData parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static TileData parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static TileData parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public LayerBuilder newBuilderForType() { return newBuilder(); }
  /**
   * Every builder starts from the default instance; the prototype overload then merges the
   * prototype's fields into it.
   */
  public static LayerBuilder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static LayerBuilder newBuilder(TileData prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeLayer(prototype);
  }
  @Override
  public LayerBuilder toBuilder() {
    // The default instance yields a blank builder, skipping a merge that would add nothing.
    return this == DEFAULT_INSTANCE
        ? new LayerBuilder() : new LayerBuilder().mergeLayer(this);
  }

  protected LayerBuilder newBuilder(
      BuilderParent parent) {
    LayerBuilder builder = new LayerBuilder(parent);
    return builder;
  }

  /**
   * Created once in the static initializer and shared by newBuilder and getDefaultInstanceForType.
   */
  private static final TileData DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new TileData();
  }

  public static TileData getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Single shared parser; every parseFrom and parseDelimitedFrom overload delegates to it.
   */
  @Deprecated() public static final Parser<TileData>
      PARSER = new TileDataParser();

  public static Parser<TileData> getParser() {
    return PARSER;
  }

  @Override
  public Parser<TileData> getParserForType() {
    return PARSER;
  }

  @Override
  public TileData getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  @Override
  protected Message.Builder newBuilderForType(BuilderParent parent) {
    return newBuilder(parent);
  }

}
