/*
 * Builds a TileData message from a repeated list of Layer messages, plus any extensions and
 * unknown fields. The list lives in one of two forms: a plain List guarded by bit 1 of
 * paddingBits0, or, once getFeaturesFieldBuilder has run, a RepeatedFieldBuilderV3 that can hand
 * out nested TileSetBuilder editors. While the field builder exists composantsLigne is null, so
 * each accessor and mutator checks componentsLigneBuilder first to pick the live form.
 * buildPartial freezes whichever form is current into the message, and mergeLayer and mergeFrom
 * append layers from another TileData or from a parsed stream.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage.GeneratedExtension;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.GeneratedMessageV3.BuilderParent;
import com.google.protobuf.GeneratedMessageV3.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public  final class LayerBuilder extends
    GeneratedMessageV3.ExtendableBuilder<TileData, LayerBuilder> implements TileLayerOrBuilder{
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return ScalarTypesProto.tileDataDescriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return ScalarTypesProto.tileDataFieldAccessorTable
        .ensureFieldAccessorsInitialized(
            TileData.class, LayerBuilder.class);
  }

  LayerBuilder() {
    maybeForceBuilderInitialization();
  }

  LayerBuilder(
      BuilderParent parent) {
    super(parent);
    maybeForceBuilderInitialization();
  }
  /**
   * With alwaysUseFieldBuilders set, the field builder is created during construction, so list
   * edits go through it from the start.
   */
  private void maybeForceBuilderInitialization() {
    if (TileData.alwaysUseFieldBuilders) {
      getFeaturesFieldBuilder();
    }
  }

  @Override
  public LayerBuilder clear() {
    // super.clear resets extensions and unknown fields; the layer list is reset here in whichever
    // form is live.
    super.clear();
    if (this.componentsLigneBuilder == null) {
      this.composantsLigne = Collections.emptyList();
      this.paddingBits0 &= ~0x00000001;
    } else {
      this.componentsLigneBuilder.clear();
    }
    return this;
  }

  @Override
  public com.google.protobuf.Descriptors.Descriptor
      getDescriptorForType() {
    return ScalarTypesProto.tileDataDescriptor;
  }

  @Override
  public TileData getDefaultInstanceForType() {
    return TileData.getDefaultInstance();
  }

  @Override
  public TileData build() {
    TileData result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  @Override
  public TileData buildPartial() {
    TileData result = new TileData(this);
    int from_bitField0_ = paddingBits0;
    // In list form a private copy is wrapped unmodifiable and its copy bit cleared, so message and
    // builder share it and the next builder edit copies it again; in field-builder form build()
    // produces the list.
    if (this.componentsLigneBuilder == null) {
      if (((paddingBits0 & 0x00000001) != 0)) {
        composantsLigne = Collections.unmodifiableList(composantsLigne);
        paddingBits0 = (paddingBits0 & ~0x00000001);
      }
      result.composantsLigne = composantsLigne;
    } else {
      result.composantsLigne = componentsLigneBuilder.build();
    }
    onBuilt();
    return result;
  }

  @Override
  public LayerBuilder clone() {
    return super.clone();
  }
  @Override
  public LayerBuilder setField(
      com.google.protobuf.Descriptors.FieldDescriptor field,
      Object value) {
    return super.setField(field, value);
  }
  @Override
  public LayerBuilder clearField(
      com.google.protobuf.Descriptors.FieldDescriptor field) {
    return super.clearField(field);
  }
  @Override
  public LayerBuilder clearOneof(
      com.google.protobuf.Descriptors.OneofDescriptor oneof) {
    return super.clearOneof(oneof);
  }
  @Override
  public LayerBuilder setRepeatedField(
      com.google.protobuf.Descriptors.FieldDescriptor field,
      int index, Object value) {
    return super.setRepeatedField(field, index, value);
  }
  @Override
  public LayerBuilder addRepeatedField(
      com.google.protobuf.Descriptors.FieldDescriptor field,
      Object value) {
    return super.addRepeatedField(field, value);
  }
  @Override
  public <Type> LayerBuilder setExtension(
      GeneratedExtension<TileData, Type> extension,
      Type value) {
    return super.setExtension(extension, value);
  }
  @Override
  public <Type> LayerBuilder setExtension(
      GeneratedExtension<TileData, List<Type>> extension,
      int index, Type value) {
    return super.setExtension(extension, index, value);
  }
  @Override
  public <Type> LayerBuilder addExtension(
      GeneratedExtension<TileData, List<Type>> extension,
      Type value) {
    return super.addExtension(extension, value);
  }
  @Override
  public <Type> LayerBuilder clearExtension(
      GeneratedExtension<TileData, Type> extension) {
    return super.clearExtension(extension);
  }
  @Override
  public LayerBuilder mergeFrom(Message other) {
    // A TileData is merged through mergeLayer; any other message goes through the reflective merge
    // of the base class.
    if (other instanceof TileData) {
      return mergeLayer((TileData)other);
    } else {
      super.mergeFrom(other);
      return this;
    }
  }

  public LayerBuilder mergeLayer(TileData other) {
    if (other == TileData.getDefaultInstance()) return this;
    if (this.componentsLigneBuilder == null) {
      if (!other.composantsLigne.isEmpty()) {
        // An empty own list adopts other's list without copying and leaves the copy bit clear;
        // otherwise layers are appended, e.g. own [A] merged with [B, C] gives [A, B, C].
        if (composantsLigne.isEmpty()) {
          composantsLigne = other.composantsLigne;
          paddingBits0 = (paddingBits0 & ~0x00000001);
        } else {
          ensureComponentsLigneIsMutable();
          composantsLigne.addAll(other.composantsLigne);
        }
        onChanged();
      }
    } else {
      if (!other.composantsLigne.isEmpty()) {
        // An empty field builder is disposed and other's list adopted directly instead of adding
        // each layer; a new field builder is made from it at once only when alwaysUseFieldBuilders
        // requires one.
        if (componentsLigneBuilder.isEmpty()) {
          componentsLigneBuilder.dispose();
          componentsLigneBuilder = null;
          composantsLigne = other.composantsLigne;
          paddingBits0 = (paddingBits0 & ~0x00000001);
          componentsLigneBuilder = 
            TileData.alwaysUseFieldBuilders ?
               getFeaturesFieldBuilder() : null;
        } else {
          componentsLigneBuilder.addAllMessages(other.composantsLigne);
        }
      }
    }
    // Extensions and unknown fields are merged after the layers, and onChanged runs even when no
    // layer was added.
    this.mergeExtensionFields(other);
    this.mergeUnknownFields(other.unknownFields);
    onChanged();
    return this;
  }

  @Override
  public final boolean isInitialized() {
    // Reads layers through getKeys, which works in either storage form; a single uninitialized
    // layer, e.g. one of three, or any uninitialized extension makes the whole tile uninitialized.
    for (int i = 0; i < getKeysCount(); i++) {
      if (!getKeys(i).isInitialized()) {
        return false;
      }
    }
    if (!extensionsAreInitialized()) {
      return false;
    }
    return true;
  }

  @Override
  public LayerBuilder mergeFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    TileData parsedMessage = null;
    try {
      // If parsing fails part way, the unfinished message is merged in the finally block before
      // the IOException is rethrown, so layers read before the error are kept.
      parsedMessage = TileData.PARSER.parsePartialFrom(
          input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (TileData) e.getUnfinishedMessage();
      throw e.unwrapIOException();
    } finally {
      if (parsedMessage != null) {
        mergeLayer(parsedMessage);
      }
    }
    return this;
  }
  // Bit 1: the layer list is a private mutable copy.
  private int paddingBits0;

  /**
   * Starts as the shared empty list and is set to null once the field builder takes it over.
   */
  private List<Layer> composantsLigne =
    Collections.emptyList();
  private void ensureComponentsLigneIsMutable() {
    if (!((paddingBits0 & 0x00000001) != 0)) {
      // Copies into an ArrayList so a list shared with a built TileData or another message is
      // never edited in place.
      composantsLigne = new ArrayList<Layer>(composantsLigne);
      paddingBits0 |= 0x00000001;
     }
  }

  /**
   * Non-null from the first getFeaturesFieldBuilder call until mergeLayer drops an empty one;
   * while non-null it alone holds the layers.
   */
  private RepeatedFieldBuilderV3<
      Layer, TileSetBuilder, LayerOrBuilder> componentsLigneBuilder;

  @Override
  public List<Layer> getKeysList() {
    // The plain list is wrapped so callers cannot bypass the copy bit by editing it directly.
    if (componentsLigneBuilder == null) {
      return Collections.unmodifiableList(composantsLigne);
    } else {
      return componentsLigneBuilder.getMessageList();
    }
  }
  @Override
  public int getKeysCount() {
    if (componentsLigneBuilder == null) {
      return composantsLigne.size();
    } else {
      return componentsLigneBuilder.getCount();
    }
  }
  @Override
  public Layer getKeys(int index) {
    if (componentsLigneBuilder == null) {
      return composantsLigne.get(index);
    } else {
      return componentsLigneBuilder.getMessage(index);
    }
  }
  /**
   * The null check runs only in list form; index must lie in 0 to count minus 1, as ArrayList.set
   * throws otherwise.
   */
  public LayerBuilder setFeature(
      int index, Layer value) {
    if (componentsLigneBuilder == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureComponentsLigneIsMutable();
      composantsLigne.set(index, value);
      onChanged();
    } else {
      componentsLigneBuilder.setMessage(index, value);
    }
    return this;
  }
  /**
   * Stores the Layer built from builderForValue, not the builder itself; use getFeatureBuilder to
   * edit a stored layer in place.
   */
  public LayerBuilder setFeatureBuilder(
      int index, TileSetBuilder builderForValue) {
    if (componentsLigneBuilder == null) {
      ensureComponentsLigneIsMutable();
      composantsLigne.set(index, builderForValue.build());
      onChanged();
    } else {
      componentsLigneBuilder.setMessage(index, builderForValue.build());
    }
    return this;
  }
  public LayerBuilder addFeature(Layer value) {
    if (componentsLigneBuilder == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureComponentsLigneIsMutable();
      composantsLigne.add(value);
      onChanged();
    } else {
      componentsLigneBuilder.addMessage(value);
    }
    return this;
  }
  /**
   * Inserts at index and shifts later layers right, e.g. adding N at 1 into [A, B] gives [A, N,
   * B]; index may equal the count to append.
   */
  public LayerBuilder addFeatureAt(
      int index, Layer value) {
    if (componentsLigneBuilder == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureComponentsLigneIsMutable();
      composantsLigne.add(index, value);
      onChanged();
    } else {
      componentsLigneBuilder.addMessage(index, value);
    }
    return this;
  }
  public LayerBuilder addFeatureFromBuilder(
      TileSetBuilder builderForValue) {
    if (componentsLigneBuilder == null) {
      ensureComponentsLigneIsMutable();
      composantsLigne.add(builderForValue.build());
      onChanged();
    } else {
      componentsLigneBuilder.addMessage(builderForValue.build());
    }
    return this;
  }
  public LayerBuilder addFeatureFromBuilderAt(
      int index, TileSetBuilder builderForValue) {
    if (componentsLigneBuilder == null) {
      ensureComponentsLigneIsMutable();
      composantsLigne.add(index, builderForValue.build());
      onChanged();
    } else {
      componentsLigneBuilder.addMessage(index, builderForValue.build());
    }
    return this;
  }
  public LayerBuilder addAllFeatures(
      Iterable<? extends Layer> values) {
    if (componentsLigneBuilder == null) {
      ensureComponentsLigneIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, composantsLigne);
      onChanged();
    } else {
      componentsLigneBuilder.addAllMessages(values);
    }
    return this;
  }
  /**
   * In list form the shared empty list replaces the current one instead of clearing it, so a list
   * shared with a built message stays intact.
   */
  public LayerBuilder clearFeatures() {
    if (componentsLigneBuilder == null) {
      composantsLigne = Collections.emptyList();
      paddingBits0 = (paddingBits0 & ~0x00000001);
      onChanged();
    } else {
      componentsLigneBuilder.clear();
    }
    return this;
  }
  /**
   * Copies first in list form, so removing index 0 from a shared [A, B] leaves [B] here and [A, B]
   * in the message that shares it.
   */
  public LayerBuilder removeFeature(int index) {
    if (componentsLigneBuilder == null) {
      ensureComponentsLigneIsMutable();
      composantsLigne.remove(index);
      onChanged();
    } else {
      componentsLigneBuilder.remove(index);
    }
    return this;
  }
  /**
   * Switches to field-builder form and returns an editor for the layer at index; edits made
   * through it appear in the next build.
   */
  public TileSetBuilder getFeatureBuilder(
      int index) {
    return getFeaturesFieldBuilder().getBuilder(index);
  }
  @Override
  public LayerOrBuilder getFeatures(
      int index) {
    // Returns either the stored Layer or, in field-builder form, a live nested builder when one
    // was handed out for that index.
    if (componentsLigneBuilder == null) {
      return composantsLigne.get(index);  } else {
      return componentsLigneBuilder.getMessageOrBuilder(index);
    }
  }
  @Override
  public List<? extends LayerOrBuilder>
       getFeaturesList() {
    if (componentsLigneBuilder != null) {
      return componentsLigneBuilder.getMessageOrBuilderList();
    } else {
      return Collections.unmodifiableList(composantsLigne);
    }
  }
  /**
   * Appends a default Layer and returns its editor, forcing field-builder form.
   */
  public TileSetBuilder addFeatureBuilder() {
    return getFeaturesFieldBuilder().addBuilder(
        Layer.getDefaultInstance());
  }
  public TileSetBuilder addFeatureBuilderAt(
      int index) {
    return getFeaturesFieldBuilder().addBuilder(
        index, Layer.getDefaultInstance());
  }
  public List<TileSetBuilder>
       getFeatureBuilderList() {
    return getFeaturesFieldBuilder().getBuilderList();
  }
  private RepeatedFieldBuilderV3<
      Layer, TileSetBuilder, LayerOrBuilder>
      getFeaturesFieldBuilder() {
    // Hands the current list and its copy bit to the new field builder, telling it whether it may
    // edit that list in place. getParentForChildren routes change notices from nested builders
    // back here. Nulling composantsLigne keeps only one storage form live.
    if (componentsLigneBuilder == null) {
      componentsLigneBuilder = new RepeatedFieldBuilderV3<
          Layer, TileSetBuilder, LayerOrBuilder>(
              composantsLigne,
              ((paddingBits0 & 0x00000001) != 0),
              getParentForChildren(),
              isClean());
      composantsLigne = null;
    }
    return componentsLigneBuilder;
  }
  @Override
  public final LayerBuilder setUnknownFields(
      final UnknownFieldSet unknownFields) {
    return super.setUnknownFields(unknownFields);
  }

  @Override
  public final LayerBuilder mergeUnknownFields(
      final UnknownFieldSet unknownFields) {
    return super.mergeUnknownFields(unknownFields);
  }
}
