/*
 * Holds one protobuf message with seven optional scalar fields (a string, a float, a double,
 * signed, unsigned and zigzag 64-bit integers, and a bool), plus extensions and unknown fields.
 * Bytes come in through the static parse methods, which all use the shared parser, and that parser
 * calls the stream constructor. The constructor sets one bit in bitField0_ for each field it
 * reads. The has-methods, writeTo, getSerializedSize, equals and hashCode all check those same
 * bits, so a field counts as present only when its bit is set. Changed copies are made through a
 * builder obtained from toBuilder or newBuilder.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ScalarTypes extends GeneratedMessageV3.ExtendableMessage<ScalarTypes> implements ScalarTypesOrBuilder {

  private static final long serialVersionUID = 0L;
  ScalarTypes(GeneratedMessageV3.ExtendableBuilder<ScalarTypes, ?> builder) {
    super(builder);
  }
  /**
   * Sets stringField_ to an empty String because both string getters cast it without a null check,
   * so an unset string reads as "".
   */
  private ScalarTypes() {
    stringField_ = "";
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new ScalarTypes();
  }

  @Override
  public final com.google.protobuf.UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tag after tag until the input ends, storing each known field and setting its presence
   * bit; anything else goes to extensions or unknown fields.
   */
  ScalarTypes(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // Fails at once on a null registry rather than partway through the loop when an unknown tag is
    // first met.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at the end of input, which is the only normal way case 0 stops the
        // loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // A tag is the field number shifted left three bits, ORed with the wire type; 10 =
          // (1<<3)|2, a length-delimited field 1.
          case 10: {
            // Keeps the raw bytes undecoded, so invalid UTF-8 does not fail the parse; decoding is
            // left to getStringField.
            ByteString bs = input.readBytes();
            bitField0_ |= 0x00000001;
            stringField_ = bs;
            break;
          }
          // 21 = (2<<3)|5, field 2 as a fixed 32-bit value.
          case 21: {
            bitField0_ |= 0x00000002;
            floatField_ = input.readFloat();
            break;
          }
          // 25 = (3<<3)|1, field 3 as a fixed 64-bit value.
          case 25: {
            bitField0_ |= 0x00000004;
            doubleField_ = input.readDouble();
            break;
          }
          // 32 = (4<<3)|0, a varint; tags 40, 48 and 56 are fields 5, 6 and 7 with the same wire
          // type.
          case 32: {
            bitField0_ |= 0x00000008;
            int64Field_ = input.readInt64();
            break;
          }
          case 40: {
            bitField0_ |= 0x00000010;
            // Kept in a signed long, so unsigned values above Long.MAX_VALUE read back as negative
            // numbers.
            uint64Field_ = input.readUInt64();
            break;
          }
          case 48: {
            bitField0_ |= 0x00000020;
            // Zigzag decoding maps wire value 1 to -1 and 2 to 1, which keeps small negative
            // numbers short.
            sint64Field_ = input.readSInt64();
            break;
          }
          case 56: {
            bitField0_ |= 0x00000040;
            boolField_ = input.readBool();
            break;
          }
          // Tags not matched above, including extensions known to the registry, are stored by
          // parseUnknownField; a false result means the message has ended, so the loop stops.
          default: {
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message so a caller catching the exception can see what was
      // read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // Runs in finally, so even a failed parse leaves the unknown fields built and the extensions
      // frozen on the partial message.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return ScalarTypesProto.descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return ScalarTypesProto.fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            ScalarTypes.class, ScalarTypesBuilder.class);
  }

  /**
   * Presence bits: bit 0 for the string through bit 6 for the bool; a field holding a zero value
   * still counts as set, and is written, when its bit is on.
   */
  int bitField0_;
  public static final int STRING_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString, which the getters swap for each other lazily; volatile
   * so a swapped-in form is seen by other threads.
   */
  volatile Object stringField_;
  public @Override boolean hasStringField() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  public @Override String getStringField() {
    Object ref = stringField_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      // Caches the decoded String only when the bytes are valid UTF-8; otherwise the original
      // bytes stay, and getStringFieldBytes and writeTo keep returning them unchanged.
      if (bs.isValidUtf8()) {
        stringField_ = s;
      }
      return s;
    }
  }
  public @Override ByteString getStringFieldBytes() {
    Object ref = stringField_;
    if (ref instanceof String) {
      // Encodes once and caches the bytes in place of the String; a later getStringField call
      // decodes them again.
      ByteString b =
          ByteString.copyFromUtf8((String) ref);
      stringField_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int FLOAT_FIELD_NUMBER = 2;
  float floatField_;
  public @Override boolean hasFloatField() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  public @Override float getFloatField() {
    return floatField_;
  }

  public static final int DOUBLE_FIELD_NUMBER = 3;
  double doubleField_;
  public @Override boolean hasDoubleField() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  public @Override double getDoubleField() {
    return doubleField_;
  }

  public static final int INT64_FIELD_NUMBER = 4;
  long int64Field_;
  public @Override boolean hasInt64Field() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  public @Override long getInt64Field() {
    return int64Field_;
  }

  public static final int UINT64_FIELD_NUMBER = 5;
  long uint64Field_;
  public @Override boolean hasUint64Field() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  public @Override long getUint64Field() {
    return uint64Field_;
  }

  public static final int SINT64_FIELD_NUMBER = 6;
  long sint64Field_;
  public @Override boolean hasSint64Field() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  public @Override long getSint64Field() {
    return sint64Field_;
  }

  public static final int BOOL_FIELD_NUMBER = 7;
  boolean boolField_;
  public @Override boolean hasBoolField() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  public @Override boolean getBoolField() {
    return boolField_;
  }

  /**
   * -1 means not yet computed, 0 means false and 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // The message has no required fields, so only its extensions can make it uninitialized.
    if (!extensionsAreInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    ExtensionWriter
      extensionWriter = newExtensionWriter();
    // writeString takes either form that stringField_ may hold.
    if (((bitField0_ & 0x00000001) != 0)) {
      GeneratedMessageV3.writeString(output, 1, stringField_);
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      output.writeFloat(2, floatField_);
    }
    if (((bitField0_ & 0x00000004) != 0)) {
      output.writeDouble(3, doubleField_);
    }
    if (((bitField0_ & 0x00000008) != 0)) {
      output.writeInt64(4, int64Field_);
    }
    if (((bitField0_ & 0x00000010) != 0)) {
      output.writeUInt64(5, uint64Field_);
    }
    if (((bitField0_ & 0x00000020) != 0)) {
      output.writeSInt64(6, sint64Field_);
    }
    if (((bitField0_ & 0x00000040) != 0)) {
      output.writeBool(7, boolField_);
    }
    // Writes all extensions with field numbers below 536870912.
    extensionWriter.writeUntil(536870912, output);
    // Unknown fields go last, so the output is known fields by number, then extensions, then
    // unknown fields.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed; after the first call the cached total is returned without walking
    // the fields again.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) != 0)) {
      size += GeneratedMessageV3.computeStringSize(1, stringField_);
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      size += CodedOutputStream
        .computeFloatSize(2, floatField_);
    }
    if (((bitField0_ & 0x00000004) != 0)) {
      size += CodedOutputStream
        .computeDoubleSize(3, doubleField_);
    }
    if (((bitField0_ & 0x00000008) != 0)) {
      size += CodedOutputStream
        .computeInt64Size(4, int64Field_);
    }
    if (((bitField0_ & 0x00000010) != 0)) {
      size += CodedOutputStream
        .computeUInt64Size(5, uint64Field_);
    }
    if (((bitField0_ & 0x00000020) != 0)) {
      size += CodedOutputStream
        .computeSInt64Size(6, sint64Field_);
    }
    if (((bitField0_ & 0x00000040) != 0)) {
      size += CodedOutputStream
        .computeBoolSize(7, boolField_);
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
    if (!(obj instanceof ScalarTypes)) {
      // Non-ScalarTypes objects are left to the superclass comparison instead of being rejected
      // here.
      return super.equals(obj);
    }
    ScalarTypes other = (ScalarTypes) obj;

    if (hasStringField() != other.hasStringField()) return false;
    if (hasStringField()) {
      // Compares decoded text, so a message holding the String form equals one holding the same
      // text as bytes.
      if (!getStringField()
          .equals(other.getStringField())) return false;
    }
    if (hasFloatField() != other.hasFloatField()) return false;
    if (hasFloatField()) {
      // Compares bit patterns, so NaN equals NaN while 0.0f and -0.0f differ, unlike ==.
      if (Float.floatToIntBits(getFloatField())
          != Float.floatToIntBits(
              other.getFloatField())) return false;
    }
    if (hasDoubleField() != other.hasDoubleField()) return false;
    if (hasDoubleField()) {
      if (Double.doubleToLongBits(getDoubleField())
          != Double.doubleToLongBits(
              other.getDoubleField())) return false;
    }
    if (hasInt64Field() != other.hasInt64Field()) return false;
    if (hasInt64Field()) {
      if (getInt64Field()
          != other.getInt64Field()) return false;
    }
    if (hasUint64Field() != other.hasUint64Field()) return false;
    if (hasUint64Field()) {
      if (getUint64Field()
          != other.getUint64Field()) return false;
    }
    if (hasSint64Field() != other.hasSint64Field()) return false;
    if (hasSint64Field()) {
      if (getSint64Field()
          != other.getSint64Field()) return false;
    }
    if (hasBoolField() != other.hasBoolField()) return false;
    if (hasBoolField()) {
      if (getBoolField()
          != other.getBoolField()) return false;
    }
    // Unknown fields and extensions count too, so two messages with equal scalar fields can still
    // differ.
    if (!unknownFields.equals(other.unknownFields)) return false;
    if (!getExtensionFields().equals(other.getExtensionFields()))
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Zero marks "not computed", so a hash that really is 0 is computed again on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Mixing in the descriptor keeps equal values in different message types from hashing alike.
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasStringField()) {
      // Mixing in the field number before the value makes, for example, 5 in int64Field and 5 in
      // uint64Field hash differently.
      hash = (37 * hash) + STRING_FIELD_NUMBER;
      hash = (53 * hash) + getStringField().hashCode();
    }
    if (hasFloatField()) {
      hash = (37 * hash) + FLOAT_FIELD_NUMBER;
      // Uses the same bit patterns as equals, so NaN hashes consistently with equals.
      hash = (53 * hash) + Float.floatToIntBits(
          getFloatField());
    }
    if (hasDoubleField()) {
      hash = (37 * hash) + DOUBLE_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashLong(
          Double.doubleToLongBits(getDoubleField()));
    }
    if (hasInt64Field()) {
      hash = (37 * hash) + INT64_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashLong(
          getInt64Field());
    }
    if (hasUint64Field()) {
      hash = (37 * hash) + UINT64_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashLong(
          getUint64Field());
    }
    if (hasSint64Field()) {
      hash = (37 * hash) + SINT64_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashLong(
          getSint64Field());
    }
    if (hasBoolField()) {
      hash = (37 * hash) + BOOL_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashBoolean(
          getBoolField());
    }
    hash = hashFields(hash, getExtensionFields());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * The byte-source overloads throw only InvalidProtocolBufferException, because their input is
   * already in memory.
   */
  public static ScalarTypes parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static ScalarTypes parseFrom(ByteBuffer data,
                                       ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static ScalarTypes parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static ScalarTypes parseFrom(ByteString data,
                                       ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ScalarTypes parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static ScalarTypes parseFrom(byte[] data,
                                       ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  /**
   * Stream overloads let parseWithIOException pass plain IOExceptions through unchanged.
   */
  public static ScalarTypes parseFrom(
      InputStream input) throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }

  public static ScalarTypes parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix first and then only that many bytes, so several messages can
   * follow each other on one stream.
   */
  public static ScalarTypes parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static ScalarTypes parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }

  public static ScalarTypes parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }

  public static ScalarTypes parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public ScalarTypesBuilder newBuilderForType() { return newBuilder(); }
  public static ScalarTypesBuilder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static ScalarTypesBuilder newBuilder(ScalarTypes prototype) {
    // Copies the prototype's set fields into a builder that starts from defaults.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public ScalarTypesBuilder toBuilder() {
    // A builder made from the default instance has nothing to copy, so the merge is skipped.
    return this == DEFAULT_INSTANCE
        ? new ScalarTypesBuilder() : new ScalarTypesBuilder().mergeFrom(this);
  }

  @Override
  protected ScalarTypesBuilder newBuilderForType(
      BuilderParent parent) {
    ScalarTypesBuilder builder = new ScalarTypesBuilder(parent);
    return builder;
  }
  private static final ScalarTypes DEFAULT_INSTANCE;
  static {
    // Built with the private constructor, so every presence bit is clear and the string reads as
    // empty.
    DEFAULT_INSTANCE = new ScalarTypes();
  }

  public static ScalarTypes getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * One instance is shared by every static parse method, parser() and getParserForType.
   */
  @Deprecated
  public static final Parser<ScalarTypes>
      PARSER = new ScalarTypesParser();

  public static Parser<ScalarTypes> parser() {
    return PARSER;
  }

  @Override
  public Parser<ScalarTypes> getParserForType() {
    return PARSER;
  }

  @Override
  public ScalarTypes getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
