/*
 * Mutable protobuf builder for ScalarTypes messages that hold seven optional values: a string, a
 * float, a double, three 64-bit integers and a boolean. Each value has its own field and one
 * presence bit in bitField0_. Setters turn that bit on, and clear methods turn it off and restore
 * the default. buildPartial copies the set values and their bits into a new ScalarTypes, and build
 * also rejects a result whose extensions are not initialized. Merging from another ScalarTypes or
 * from a CodedInputStream overlays only the fields present in the source, then its extensions and
 * unknown fields.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage.GeneratedExtension;
import com.google.protobuf.GeneratedMessageV3.BuilderParent;
import com.google.protobuf.GeneratedMessageV3.ExtendableBuilder;
import com.google.protobuf.GeneratedMessageV3.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.List;

public final class ScalarTypesBuilder extends ExtendableBuilder<ScalarTypes, ScalarTypesBuilder> implements ScalarTypesOrBuilder {

  /**
   * Holds either a String or a ByteString; the two string getters convert lazily between them and
   * cache the converted form here.
   */
  private Object stringValue_ = "";
  /**
   * Presence bits, one per value: 0x01 string, 0x02 float, 0x04 double, 0x08 int, 0x10 uint, 0x20
   * sint, 0x40 bool.
   */
  private int bitField0_;

  ScalarTypesBuilder() {
    maybeForceBuilderInitialization();
  }

  ScalarTypesBuilder(BuilderParent builderParent) {
    super(builderParent);
    maybeForceBuilderInitialization();
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return ScalarTypesProto.scalarTypesDescriptor;
  }

  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return ScalarTypesProto.scalarTypesFieldAccessorTable.ensureFieldAccessorsInitialized(ScalarTypes.class, ScalarTypesBuilder.class);
  }

  private void maybeForceBuilderInitialization() {
    if (ScalarTypes.alwaysUseFieldBuilders) {
    }
  }

  /**
   * Resets the inherited state, then puts every value back to its default and drops its presence
   * bit, so every has method returns false afterwards.
   */
  public ScalarTypesBuilder clear() {
    super.clear();
    stringValue_ = "";
    bitField0_ = (bitField0_ & ~0x00000001);
    floatValue_ = 0F;
    bitField0_ = (bitField0_ & ~0x00000002);
    doubleValue_ = 0D;
    bitField0_ = (bitField0_ & ~0x00000004);
    intValue_ = 0L;
    bitField0_ = (bitField0_ & ~0x00000008);
    uintValue_ = 0L;
    bitField0_ = (bitField0_ & ~0x00000010);
    sintValue_ = 0L;
    bitField0_ = (bitField0_ & ~0x00000020);
    boolValue_ = false;
    bitField0_ = (bitField0_ & ~0x00000040);
    return this;
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return ScalarTypesProto.scalarTypesDescriptor;
  }

  public ScalarTypes getDefaultInstanceForType() {
    return ScalarTypes.getDefaultInstance();
  }

  /**
   * The only validation is isInitialized on the built message, which here depends solely on
   * extensions.
   */
  public ScalarTypes build() {
    ScalarTypes result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public ScalarTypes buildPartial() {
    ScalarTypes result = new ScalarTypes(this);
    // Translates presence bits one by one into the message's bit field with the same layout, so
    // builder bits 0x06 (float and double set) yield message bits 0x06.
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) != 0)) {
      to_bitField0_ |= 0x00000001;
    }
    // The string is copied whether or not its bit is set; when unset it carries the current
    // builder value, which is "" after clear.
    result.stringField_ = stringValue_;
    if (((from_bitField0_ & 0x00000002) != 0)) {
      result.floatField_ = floatValue_;
      to_bitField0_ |= 0x00000002;
    }
    if (((from_bitField0_ & 0x00000004) != 0)) {
      result.doubleField_ = doubleValue_;
      to_bitField0_ |= 0x00000004;
    }
    if (((from_bitField0_ & 0x00000008) != 0)) {
      result.int64Field_ = intValue_;
      to_bitField0_ |= 0x00000008;
    }
    if (((from_bitField0_ & 0x00000010) != 0)) {
      result.uint64Field_ = uintValue_;
      to_bitField0_ |= 0x00000010;
    }
    if (((from_bitField0_ & 0x00000020) != 0)) {
      result.sint64Field_ = sintValue_;
      to_bitField0_ |= 0x00000020;
    }
    if (((from_bitField0_ & 0x00000040) != 0)) {
      result.boolField_ = boolValue_;
      to_bitField0_ |= 0x00000040;
    }
    result.bitField0_ = to_bitField0_;
    onBuilt();
    return result;
  }

  public ScalarTypesBuilder clone() {
    return (ScalarTypesBuilder) super.clone();
  }

  public ScalarTypesBuilder setField(Descriptors.FieldDescriptor field, Object value) {
    return (ScalarTypesBuilder) super.setField(field, value);
  }

  public ScalarTypesBuilder clearField(Descriptors.FieldDescriptor field) {
    return (ScalarTypesBuilder) super.clearField(field);
  }

  public ScalarTypesBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
    return (ScalarTypesBuilder) super.clearOneof(oneof);
  }

  public ScalarTypesBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
    return (ScalarTypesBuilder) super.setRepeatedField(field, index, value);
  }

  public ScalarTypesBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
    return (ScalarTypesBuilder) super.addRepeatedField(field, value);
  }

	public <Type> ScalarTypesBuilder setSingleExtension(final GeneratedExtension<ScalarTypes, Type> extension, @SuppressWarnings("hiding") final Type value) {
    return super.setExtension(extension, value);
  }

	public <Type> ScalarTypesBuilder setRepeatedExtension(final GeneratedExtension<ScalarTypes, List<Type>> extension, final int index, @SuppressWarnings("hiding") final Type value) {
    return super.setExtension(extension, index, value);
  }

	public <Type> ScalarTypesBuilder addRepeatedExtension(final GeneratedExtension<ScalarTypes, List<Type>> extension, @SuppressWarnings("hiding") final Type value) {
    return super.addExtension(extension, value);
  }

	public <Type> ScalarTypesBuilder clearSingleExtension(final GeneratedExtension<ScalarTypes, Type> extension) {
    return super.clearExtension(extension);
  }

  /**
   * A ScalarTypes source takes the field-by-field merge below; any other Message goes through the
   * superclass's descriptor-driven merge.
   */
  public ScalarTypesBuilder mergeFrom(Message other) {
    if (other instanceof ScalarTypes) {
      return mergeValue((ScalarTypes)other);
    } else {
      super.mergeFrom(other);
      return this;
    }
  }

  public ScalarTypesBuilder mergeValue(ScalarTypes other) {
    // The shared default instance has nothing set, so the identity check returns early with no
    // change.
    if (other == ScalarTypes.getDefaultInstance()) return this;
    if (other.hasStringValue()) {
      bitField0_ |= 0x00000001;
      // Copies the stored form, String or ByteString, as is, so no UTF-8 conversion happens during
      // the merge.
      stringValue_ = other.stringField_;
      onChanged();
    }
    if (other.hasFloatValue()) {
      // Each present value goes through its setter, which sets the bit and calls onChanged; a
      // present 0 or false still overwrites the builder's value.
      setFloatValue(other.getFloatValue());
    }
    if (other.hasDoubleValue()) {
      setDoubleValue(other.getDoubleValue());
    }
    if (other.hasIntValue()) {
      setIntValue(other.getIntValue());
    }
    if (other.hasUintValue()) {
      setUintValue(other.getUintValue());
    }
    if (other.hasSintValue()) {
      setSintValue(other.getSintValue());
    }
    if (other.hasBoolValue()) {
      setBoolValue(other.getBoolValue());
    }
    this.mergeExtensionFields(other);
    this.mergeUnknownFields(other.unknownFields);
    onChanged();
    return this;
  }

  /**
   * No field is required, so the result depends only on whether the extensions are initialized.
   */
  public final boolean isInitialized() {
    if (!extensionsAreInitialized()) {
      return false;
    }
    return true;
  }

  /**
   * On a parse error, the partially read message is still merged in the finally block before the
   * exception propagates, unwrapped to its IOException where there is one. The caller therefore
   * keeps the fields read before the failure.
   */
  public ScalarTypesBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    ScalarTypes parsedMessage = null;
    try {
      parsedMessage = ScalarTypes.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (ScalarTypes) e.getUnfinishedMessage();
      throw e.unwrapIOException();
    } finally {
      if (parsedMessage != null) {
        mergeValue(parsedMessage);
      }
    }
    return this;
  }

  @Override
	public boolean hasStringValue() {
    return (bitField0_ & 0x00000001) != 0;
  }

  @Override
	public java.lang.String getStringValue() {
    // A ByteString is decoded as UTF-8 on each call; the decoded String replaces it only when the
    // bytes are valid, so invalid bytes stay intact for getStringValueBytes.
    java.lang.Object ref = stringValue_;
    if (!(ref instanceof java.lang.String)) {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        stringValue_ = s;
      }
      return s;
    } else {
      return (java.lang.String) ref;
    }
  }

  @Override
	public com.google.protobuf.ByteString
      getStringValueBytes() {
    // The reverse conversion: a String is encoded to UTF-8 once, and the ByteString is cached in
    // its place.
    java.lang.Object ref = stringValue_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b = 
          com.google.protobuf.ByteString.copyFromUtf8(
              (java.lang.String) ref);
      stringValue_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  /**
   * Null is rejected before any state changes, so a failed call leaves the builder as it was.
   */
  public ScalarTypesBuilder setStringValue(java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000001;
    stringValue_ = value;
    onChanged();
    return this;
  }

  public ScalarTypesBuilder clearStringValue() {
    bitField0_ = (bitField0_ & ~0x00000001);
    stringValue_ = ScalarTypes.getDefaultInstance().getStringValue();
    onChanged();
    return this;
  }

  /**
   * Stores the bytes without UTF-8 checking; validity only matters later, when getStringValue
   * decodes them.
   */
  public ScalarTypesBuilder setStringValueBytes(com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
    }
    bitField0_ |= 0x00000001;
    stringValue_ = value;
    onChanged();
    return this;
  }

  /**
   * Holds the float only while bit 0x02 is set; otherwise it holds 0.
   */
  private float floatValue_ ;
  @Override
	public boolean hasFloatValue() {
    return (bitField0_ & 0x00000002) != 0;
  }

  @Override
	public float getFloatValue() {
    return floatValue_;
  }

  public ScalarTypesBuilder setFloatValue(float value) {
    bitField0_ |= 0x00000002;
    floatValue_ = value;
    onChanged();
    return this;
  }

  public ScalarTypesBuilder clearFloatValue() {
    bitField0_ = (bitField0_ & ~0x00000002);
    floatValue_ = 0F;
    onChanged();
    return this;
  }

  private double doubleValue_ ;
  @Override
	public boolean hasDoubleValue() {
    return (bitField0_ & 0x00000004) != 0;
  }

  @Override
	public double getDoubleValue() {
    return doubleValue_;
  }

  public ScalarTypesBuilder setDoubleValue(double value) {
    bitField0_ |= 0x00000004;
    doubleValue_ = value;
    onChanged();
    return this;
  }

  public ScalarTypesBuilder clearDoubleValue() {
    bitField0_ = (bitField0_ & ~0x00000004);
    doubleValue_ = 0D;
    onChanged();
    return this;
  }

  private long intValue_ ;
  @Override
	public boolean hasIntValue() {
    return (bitField0_ & 0x00000008) != 0;
  }

  @Override
	public long getIntValue() {
    return intValue_;
  }

  public ScalarTypesBuilder setIntValue(long value) {
    bitField0_ |= 0x00000008;
    intValue_ = value;
    onChanged();
    return this;
  }

  public ScalarTypesBuilder clearIntValue() {
    bitField0_ = (bitField0_ & ~0x00000008);
    intValue_ = 0L;
    onChanged();
    return this;
  }

  /**
   * The uint and sint values are both stored as a plain long; this builder does no sign or range
   * handling on them.
   */
  private long uintValue_ ;
  @Override
	public boolean hasUintValue() {
    return (bitField0_ & 0x00000010) != 0;
  }

  @Override
	public long getUintValue() {
    return uintValue_;
  }

  public ScalarTypesBuilder setUintValue(long value) {
    bitField0_ |= 0x00000010;
    uintValue_ = value;
    onChanged();
    return this;
  }

  public ScalarTypesBuilder clearUintValue() {
    bitField0_ = (bitField0_ & ~0x00000010);
    uintValue_ = 0L;
    onChanged();
    return this;
  }

  private long sintValue_ ;
  @Override
	public boolean hasSintValue() {
    return (bitField0_ & 0x00000020) != 0;
  }

  @Override
	public long getSintValue() {
    return sintValue_;
  }

  public ScalarTypesBuilder setSintValue(long value) {
    bitField0_ |= 0x00000020;
    sintValue_ = value;
    onChanged();
    return this;
  }

  public ScalarTypesBuilder clearSintValue() {
    bitField0_ = (bitField0_ & ~0x00000020);
    sintValue_ = 0L;
    onChanged();
    return this;
  }

  private boolean boolValue_ ;
  @Override
	public boolean hasBoolValue() {
    return (bitField0_ & 0x00000040) != 0;
  }

  @Override
	public boolean getBoolValue() {
    return boolValue_;
  }

  public ScalarTypesBuilder setBoolValue(boolean value) {
    bitField0_ |= 0x00000040;
    boolValue_ = value;
    onChanged();
    return this;
  }

  public ScalarTypesBuilder clearBoolValue() {
    bitField0_ = (bitField0_ & ~0x00000040);
    boolValue_ = false;
    onChanged();
    return this;
  }

  /**
   * Overridden only to narrow the return type, so calls can be chained on this builder.
   */
  public final ScalarTypesBuilder setUnknownFields(
      final UnknownFieldSet unknownFields) {
    return super.setUnknownFields(unknownFields);
  }

  public final ScalarTypesBuilder mergeUnknownFields(
      final UnknownFieldSet unknownFields) {
    return super.mergeUnknownFields(unknownFields);
  }

}
