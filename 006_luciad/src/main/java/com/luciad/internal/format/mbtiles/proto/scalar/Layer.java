/*
 * Represents a layer message with a name, a version, an extent, repeated Feature messages,
 * repeated string keys, repeated ScalarTypes values and extensions. The stream constructor turns
 * wire tags into fields and sets presenceBits. The has-methods, writeTo, getSerializedSize, equals
 * and hashCode all read presenceBits, so a scalar that is absent is never written, counted or
 * compared. The name is kept as either a String or a ByteString and is converted on access.
 * Builders start from DEFAULT_INSTANCE through toBuilder, and all parsing goes through
 * LayerParser, which calls the stream constructor.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.GeneratedMessageV3.BuilderParent;
import com.google.protobuf.GeneratedMessageV3.ExtendableBuilder;
import com.google.protobuf.GeneratedMessageV3.ExtendableMessage;
import com.google.protobuf.GeneratedMessageV3.ExtendableMessage.ExtensionWriter;
import com.google.protobuf.GeneratedMessageV3.FieldAccessorTable;
import com.google.protobuf.GeneratedMessageV3.UnusedPrivateParameter;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extending ExtendableMessage is what lets extension values be decoded by parseUnknownField,
 * written by the extension writer and included in equals, hashCode and the serialized size.
 */
public final class Layer extends ExtendableMessage<Layer> implements LayerOrBuilder {
    private static final long serialVersionUID = 0L;
    // Presence flags: 1 = version, 2 = name, 4 = extent
    int presenceBits;
    public static final int VERSION_FIELD_NUMBER = 15;
    int version;
    public static final int NAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString, and getName and getNameBytes swap it to the form they
     * produce. Volatile makes a conversion stored by one thread visible to the others.
     */
    volatile Object name;
    public static final int FEATURES_FIELD_NUMBER = 2;
    List<Feature> features;
    public static final int KEYS_FIELD_NUMBER = 3;
    /**
     * A LazyStringList can keep keys as the raw bytes that were read and decodes each one to a
     * String only when it is requested.
     */
    LazyStringList keys;
    public static final int VALUES_FIELD_NUMBER = 4;
    List<ScalarTypes> values;
    public static final int EXTENT_FIELD_NUMBER = 5;
    int extent;
    /**
     * Set to -1 until isInitialized has run, then to 0 for false or 1 for true.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Built by the private constructor, so no presence bits are set and every list is empty.
     */
    private static final Layer DEFAULT_INSTANCE = new Layer();
    @Deprecated
    public static final Parser<Layer> PARSER = new LayerParser();

    Layer(ExtendableBuilder<Layer, ?> builder) {
        super(builder);
    }

    /**
     * These are the values returned when a field is absent: getVersion gives 1 and getExtent gives
     * 4096 even while hasVersion and hasExtent are false.
     */
    private Layer() {
        this.version = 1;
        this.name = "";
        this.features = Collections.emptyList();
        this.keys = LazyStringArrayList.EMPTY;
        this.values = Collections.emptyList();
        this.extent = 4096;
    }

    protected Object newInstance(UnusedPrivateParameter unused) {
        return new Layer();
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until tag 0 (end of input) or until parseUnknownField returns false. Each tag is
     * the field number shifted left by three plus the wire type: 10 = 1<<3|2 is the name
     * (length-delimited), and 40 = 5<<3|0 is the extent (varint).
     */
    Layer(CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any input is read.
        if (extensionRegistryLite == null) {
            throw new NullPointerException();
        }
        // Bits 4, 8 and 16 record whether features, keys and values have their own mutable list
        // yet. The first element replaces the shared empty default, so that default is never
        // changed.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        boolean done = false;
        try {
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        ByteString bs = input.readBytes();
                        // Only the raw bytes are stored here, and UTF-8 decoding waits until
                        // getName is called.
                        this.presenceBits |= 2;
                        this.name = bs;
                        break;
                    }
                    case 18:
                        if (((mutable_bitField0_ & 4) == 0)) {
                            this.features = new ArrayList<Feature>();
                            mutable_bitField0_ |= 4;
                        }
                        // Each element of a repeated field comes with its own tag (18 here), and
                        // elements are appended in the order they are read.
                        this.features.add(input.readMessage(Feature.PARSER, extensionRegistryLite));
                        break;
                    case 26: {
                        ByteString bs = input.readBytes();
                        if (((mutable_bitField0_ & 8) == 0)) {
                            this.keys = new LazyStringArrayList();
                            mutable_bitField0_ |= 8;
                        }
                        this.keys.add(bs);
                        break;
                    }
                    case 34:
                        if (((mutable_bitField0_ & 16) == 0)) {
                            this.values = new ArrayList<ScalarTypes>();
                            mutable_bitField0_ |= 16;
                        }
                        this.values.add(input.readMessage(ScalarTypes.PARSER, extensionRegistryLite));
                        break;
                    case 40:
                        this.presenceBits |= 4;
                        // If the tag appears more than once, the later value overwrites the
                        // earlier one, and the same holds for version.
                        this.extent = input.readUInt32();
                        break;
                    // 120 = 15<<3|0, which is field 15 read as a varint.
                    case 120:
                        this.presenceBits |= 1;
                        this.version = input.readUInt32();
                        break;
                    default:
                        // Unrecognised tags and extension fields are handled here and kept, so
                        // writeTo can emit them again.
                        if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistryLite, tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception, so a caller can see the
            // fields that were read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs after both success and failure, so even a partial message exposes only
            // unmodifiable lists and built unknown fields.
            if (((mutable_bitField0_ & 4) != 0)) {
                this.features = Collections.unmodifiableList(this.features);
            }
            if (((mutable_bitField0_ & 8) != 0)) {
                this.keys = this.keys.getUnmodifiableView();
            }
            if (((mutable_bitField0_ & 16) != 0)) {
                this.values = Collections.unmodifiableList(this.values);
            }
            this.unknownFields = unknownFieldsBuilder.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptor getDescriptor() {
        return ScalarTypesProto.descriptor;
    }

    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return ScalarTypesProto.fieldAccessorTable.ensureFieldAccessorsInitialized(Layer.class, LayerBuilder.class);
    }

    @Override
    public boolean hasVersion() {
        return ((this.presenceBits & 1) != 0);
    }

    @Override
    public int getVersion() {
        return this.version;
    }

    @Override
    public boolean hasName() {
        return ((this.presenceBits & 2) != 0);
    }

    @Override
    public String getName() {
        // A ByteString is decoded on every call until it holds valid UTF-8. Only then is it cached
        // back as a String, so invalid bytes stay unchanged for getNameBytes and writeTo.
        Object ref = this.name;
        if ((ref instanceof String)) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.name = s;
        }
        return s;
    }

    @Override
    public ByteString getNameBytes() {
        // The UTF-8 encoding is cached in place of the String, so later calls and writeTo reuse
        // it.
        Object ref = this.name;
        if ((ref instanceof String)) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.name = b;
            return b;
        }
        return (ByteString) ref;
    }

    @Override
    public List<Feature> getFeaturesList() {
        return this.features;
    }

    @Override
    public List<? extends FeatureOrBuilder> getFeaturesOrBuilderList() {
        return this.features;
    }

    @Override
    public int getFeaturesCount() {
        return this.features.size();
    }

    @Override
    public Feature getFeatures(int index) {
        return this.features.get(index);
    }

    @Override
    public FeatureOrBuilder getFeaturesOrBuilder(int index) {
        return (this.features.get(index));
    }

    public ProtocolStringList getKeysList() {
        return this.keys;
    }

    @Override
    public int getKeysCount() {
        return this.keys.size();
    }

    @Override
    public String getKeys(int index) {
        return this.keys.get(index);
    }

    @Override
    public ByteString getKeysBytes(int index) {
        // Returns the stored bytes directly when the key is still held in raw form.
        return this.keys.getByteString(index);
    }

    @Override
    public List<ScalarTypes> getValuesList() {
        return this.values;
    }

    @Override
    public List<? extends ScalarTypesOrBuilder> getValuesOrBuilderList() {
        return this.values;
    }

    @Override
    public int getValuesCount() {
        return this.values.size();
    }

    @Override
    public ScalarTypes getValues(int index) {
        return this.values.get(index);
    }

    @Override
    public ScalarTypesOrBuilder getValuesOrBuilder(int index) {
        return (this.values.get(index));
    }

    @Override
    public boolean hasExtent() {
        return ((this.presenceBits & 4) != 0);
    }

    @Override
    public int getExtent() {
        return this.extent;
    }

    /**
     * Requires version and name to be present, every values entry to be initialized and the
     * extensions to be initialized. The first failure found is cached as 0.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        if (!hasVersion()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasName()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        for (int i = 0; i < getValuesCount(); i++) {
            if (!getValues(i).isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
        }
        if (!extensionsAreInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes fields in ascending field number, so version (15) comes after extent (5). Absent
     * scalars are skipped, and empty lists write nothing.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        ExtensionWriter extensionWriter = newExtensionWriter();
        if (((this.presenceBits & 2) != 0)) {
            GeneratedMessageV3.writeString(output, 1, this.name);
        }
        for (int i = 0; i < this.features.size(); i++) {
            output.writeMessage(2, this.features.get(i));
        }
        for (int i = 0; i < this.keys.size(); i++) {
            // getRaw hands over whichever form is stored, String or ByteString, so keys that were
            // never read are not decoded.
            GeneratedMessageV3.writeString(output, 3, this.keys.getRaw(i));
        }
        for (int i = 0; i < this.values.size(); i++) {
            output.writeMessage(4, this.values.get(i));
        }
        if (((this.presenceBits & 4) != 0)) {
            output.writeUInt32(5, this.extent);
        }
        if (((this.presenceBits & 1) != 0)) {
            output.writeUInt32(15, this.version);
        }
        // Extensions occupy field numbers below 536870912
        extensionWriter.writeUntil(536870912, output);
        this.unknownFields.writeTo(output);
    }

    public int getSerializedSize() {
        // A value of -1 means not yet computed. The cached size stays valid only because the
        // fields are not replaced after construction.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (((this.presenceBits & 2) != 0)) {
            size += GeneratedMessageV3.computeStringSize(1, this.name);
        }
        for (int i = 0; i < this.features.size(); i++) {
            size += CodedOutputStream.computeMessageSize(2, this.features.get(i));
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.keys.size(); i++) {
                dataSize += computeStringSizeNoTag(this.keys.getRaw(i));
            }
            size += dataSize;
            // The tag for field 3 with wire type 2 is 26, which fits in one varint byte, so each
            // key adds one byte of tag. For keys "a" and "bc" the data is (1+1)+(1+2) = 5, plus 2
            // tag bytes, giving 7.
            size += 1 * getKeysList().size();
        }
        for (int i = 0; i < this.values.size(); i++) {
            size += CodedOutputStream.computeMessageSize(4, this.values.get(i));
        }
        if (((this.presenceBits & 4) != 0)) {
            size += CodedOutputStream.computeUInt32Size(5, this.extent);
        }
        if (((this.presenceBits & 1) != 0)) {
            size += CodedOutputStream.computeUInt32Size(15, this.version);
        }
        size += extensionsSerializedSize();
        size += this.unknownFields.getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Layer)) {
            // Any other kind of object is compared by the superclass.
            return super.equals(obj);
        }
        Layer other = (Layer) obj;

        // Presence is compared before values, so a Layer with version unset and one with version
        // set to 1 are unequal even though getVersion returns 1 for both.
        if (hasVersion() != other.hasVersion()) {
            return false;
        }
        if (hasVersion()) {
            if (getVersion() != other.getVersion()) return false;
        }
        if (hasName() != other.hasName()) {
            return false;
        }
        if (hasName()) {
            if (!getName()
                    .equals(other.getName())) return false;
        }
        if (!getFeaturesList()
                .equals(other.getFeaturesList())) return false;
        if (!getKeysList()
                .equals(other.getKeysList())) return false;
        if (!getValuesList()
                .equals(other.getValuesList())) return false;
        if (hasExtent() != other.hasExtent()) {
            return false;
        }
        if (hasExtent()) {
            if (getExtent() != other.getExtent()) return false;
        }
        if (!this.unknownFields.equals(other.unknownFields)) return false;
        if (!getExtensionFields().equals(other.getExtensionFields()))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a hash that works out to exactly 0 is recomputed on
        // every call.
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // Each present field mixes in its field number and then its value, so only fields that
        // equals compares contribute.
        if (hasVersion()) {
            hash = (37 * hash) + 15;
            hash = (53 * hash) + getVersion();
        }
        if (hasName()) {
            hash = (37 * hash) + 1;
            hash = (53 * hash) + getName()
                    .hashCode();
        }
        if (getFeaturesCount() > 0) {
            hash = (37 * hash) + 2;
            hash = (53 * hash) + getFeaturesList()
                    .hashCode();
        }
        if (getKeysCount() > 0) {
            hash = (37 * hash) + 3;
            hash = (53 * hash) + getKeysList()
                    .hashCode();
        }
        if (getValuesCount() > 0) {
            hash = (37 * hash) + 4;
            hash = (53 * hash) + getValuesList()
                    .hashCode();
        }
        if (hasExtent()) {
            hash = (37 * hash) + 5;
            hash = (53 * hash) + getExtent();
        }
        hash = hashFields(hash, getExtensionFields());
        hash = (29 * hash) + this.unknownFields.hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    public static Layer parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Layer parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Layer parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Layer parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Layer parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Layer parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The InputStream and CodedInputStream overloads can also throw a plain IOException from the
     * underlying stream, not just parse errors.
     */
    public static Layer parseFrom(InputStream input) throws IOException {
        return parseWithIOException(PARSER, input);
    }

    public static Layer parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then parses exactly that many bytes, which lets several
     * messages share one stream.
     */
    public static Layer parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedWithIOException(PARSER, input);
    }

    public static Layer parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static Layer parseFrom(CodedInputStream input) throws IOException {
        return parseWithIOException(PARSER, input);
    }

    public static Layer parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public LayerBuilder newBuilderForType() {
        return newBuilder();
    }

    public static LayerBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static LayerBuilder newBuilder(Layer prototype) {
        // Starts from an empty builder and merges in the prototype's set fields.
        return DEFAULT_INSTANCE.toBuilder()
                .mergeFrom(prototype);
    }

    @Override
    public LayerBuilder toBuilder() {
        // The default instance has nothing to copy, so it gets a fresh builder. Any other instance
        // is merged into a new builder.
        return (this == DEFAULT_INSTANCE
                ? new LayerBuilder() : new LayerBuilder()
                .mergeFrom(this));
    }

    protected LayerBuilder newLayerBuilderForType(BuilderParent parent) {
        LayerBuilder builder = new LayerBuilder(parent);
        return builder;
    }

    public static Layer getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Layer> parser() {
        return PARSER;
    }

    public Parser<Layer> getParserForType() {
        return PARSER;
    }

    @Override
    public Layer getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    protected com.google.protobuf.Message.Builder newBuilderForType(BuilderParent parent) {
        return newLayerBuilderForType(parent);
    }

    // Untyped view of the keys list for the LayerOrBuilder interface
    @Override
    public List getKeysListRaw() {
        return getKeysList();
    }
}
