/*
 * A mutable builder that gathers the twelve values taken by NitfImageInfo's full constructor. Each
 * setter stores one value and returns the builder for chaining, and build hands them over
 * unchecked, so all validation and derived values come from that constructor. Unset ints stay 0
 * and references stay null, except displayBits, which starts at -1 so the built info falls back to
 * bitsPerComponent.
 */
package com.luciad.internal.format.nitf;

import com.luciad.format.nitf.NitfBandType;
import com.luciad.util.Pair;

import java.util.List;

public class NitfImageInfoBuilder {
  private int fWidth;
  private int fHeight;
  private int blockWidth;
  private int blockHeight;
  private com.luciad.shape.ILcdBounds bounds;
  private SampleType valueType;
  private int bitsPerComponent;
  private int displayBits = -1;
  private List<Pair<NitfBandType, byte[][]>> bandList;
  private Number nodataValue;
  private CompressionType compression;
  private ImageMode interleaveMode;

  NitfImageInfoBuilder() {
  }

  /**
   * Copies every field of an existing info and shares its unmodifiable band list; build copies the
   * list again, so the new info holds its own list.
   */
  NitfImageInfoBuilder(NitfImageInfo info) {
    this.fWidth = info.imageWidth;
    this.fHeight = info.imageHeight;
    this.blockWidth = info.blockWidth;
    this.blockHeight = info.blockHeight;
    this.bounds = info.bounds;
    this.valueType = info.valueType;
    this.bitsPerComponent = info.bitsPerComponent;
    this.displayBits = info.displayBits;
    this.bandList = info.bandList;
    this.nodataValue = info.nodataValue;
    this.compression = info.compression;
    this.interleaveMode = info.interleaveMode;
  }

  /**
   * Each call creates a new info, so one builder can produce several variants; an unset value type
   * makes the constructor throw NullPointerException when it calls bitsFor.
   */
  public NitfImageInfo build() {
    return new NitfImageInfo(this.fWidth, this.fHeight, this.blockWidth, this.blockHeight, this.bounds, this.valueType, this.bitsPerComponent, this.displayBits, this.bandList, this.nodataValue, this.compression, this.interleaveMode);
  }

  public NitfImageInfoBuilder setWidth(int fWidth) {
    this.fWidth = fWidth;
    return this;
  }

  public NitfImageInfoBuilder setHeight(int fHeight) {
    this.fHeight = fHeight;
    return this;
  }

  public NitfImageInfoBuilder setBlockWidth(int blockWidth) {
    this.blockWidth = blockWidth;
    return this;
  }

  public NitfImageInfoBuilder setBlockHeight(int blockHeight) {
    this.blockHeight = blockHeight;
    return this;
  }

  public NitfImageInfoBuilder setBounds(com.luciad.shape.ILcdBounds bounds) {
    this.bounds = bounds;
    return this;
  }

  public NitfImageInfoBuilder setValueType(SampleType valueType) {
    this.valueType = valueType;
    return this;
  }

  public NitfImageInfoBuilder setBitsPerComponent(int bitsPerComponent) {
    this.bitsPerComponent = bitsPerComponent;
    return this;
  }

  public NitfImageInfoBuilder setDisplayBits(int displayBits) {
    this.displayBits = displayBits;
    return this;
  }

  public NitfImageInfoBuilder setBandList(List<Pair<NitfBandType, byte[][]>> bandList) {
    this.bandList = bandList;
    return this;
  }

  public NitfImageInfoBuilder setNodataValue(Number nodataValue) {
    this.nodataValue = nodataValue;
    return this;
  }

  public NitfImageInfoBuilder setCompression(CompressionType compression) {
    this.compression = compression;
    return this;
  }

  public NitfImageInfoBuilder setInterleaveMode(ImageMode interleaveMode) {
    this.interleaveMode = interleaveMode;
    return this;
  }
}
