/*
 * Plain mutable container for LAS header values, filled through setters with no validation and no
 * checks between fields. Only the extra-bytes field list is initialized, to an empty list. The
 * array field starts as null and the numeric fields as zero until set.
 */
package com.luciad.internal.format.las;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder of header values.
 */
public class LasHeader2 {

  private int fileSourceId;
  private int globalEncoding;
  private int versionMajor;
  private int versionMinor;
  private int headerSize;
  private int offsetToPointData;
  private int numberOfVariableLengthRecords;
  /**
   * Set independently of legacyPointCount; neither is derived from the other here.
   */
  private long pointCount;
  private long legacyPointCount;
  private int pointDataFormat;
  private int pointDataRecordLength;
  /**
   * numberOfExtraBytes and extraBytesCount are separate fields, and nothing here keeps them equal.
   */
  private int numberOfExtraBytes;
  private int extraBytesCount;

  /**
   * The setter stores, and the getter returns, this same array reference, so every caller shares
   * one array.
   */
  private int[] pointsByReturnCount;

  /**
   * Starts as an empty ArrayList. The getter returns the live list, so callers can add fields to
   * it directly. The setter replaces it with whatever list it is given, null included.
   */
  private List<LasExtraBytesField> extraBytesFields;

  public LasHeader2() {
    this.extraBytesFields = new ArrayList<LasExtraBytesField>();
  }

  public int getFileSourceId() {
    return fileSourceId;
  }

  public void setFileSourceId(int fileSourceId) {
    this.fileSourceId = fileSourceId;
  }

  public int getGlobalEncoding() {
    return globalEncoding;
  }

  public void setGlobalEncoding(int globalEncoding) {
    this.globalEncoding = globalEncoding;
  }

  public int getVersionMajor() {
    return versionMajor;
  }

  public void setVersionMajor(int versionMajor) {
    this.versionMajor = versionMajor;
  }

  public int getVersionMinor() {
    return versionMinor;
  }

  public void setVersionMinor(int versionMinor) {
    this.versionMinor = versionMinor;
  }

  public int getHeaderSize() {
    return headerSize;
  }

  public void setHeaderSize(int headerSize) {
    this.headerSize = headerSize;
  }

  public int getOffsetToPointData() {
    return offsetToPointData;
  }

  public void setOffsetToPointData(int offsetToPointData) {
    this.offsetToPointData = offsetToPointData;
  }

  public int getNumberOfVariableLengthRecords() {
    return numberOfVariableLengthRecords;
  }

  public void setNumberOfVariableLengthRecords(int numberOfVariableLengthRecords) {
    this.numberOfVariableLengthRecords = numberOfVariableLengthRecords;
  }

  public long getPointCount() {
    return pointCount;
  }

  public void setPointCount(long pointCount) {
    this.pointCount = pointCount;
  }

  public long getLegacyPointCount() {
    return legacyPointCount;
  }

  public void setLegacyPointCount(long legacyPointCount) {
    this.legacyPointCount = legacyPointCount;
  }

  public int getPointDataFormat() {
    return pointDataFormat;
  }

  public void setPointDataFormat(int pointDataFormat) {
    this.pointDataFormat = pointDataFormat;
  }

  public int getPointDataRecordLength() {
    return pointDataRecordLength;
  }

  public void setPointDataRecordLength(int pointDataRecordLength) {
    this.pointDataRecordLength = pointDataRecordLength;
  }

  public int getNumberOfExtraBytes() {
    return numberOfExtraBytes;
  }

  public void setNumberOfExtraBytes(int numberOfExtraBytes) {
    this.numberOfExtraBytes = numberOfExtraBytes;
  }

  public int getExtraBytesCount() {
    return extraBytesCount;
  }

  public void setExtraBytesCount(int extraBytesCount) {
    this.extraBytesCount = extraBytesCount;
  }

  public int[] getPointsByReturnCount() {
    return pointsByReturnCount;
  }

  public void setPointsByReturnCount(int[] pointsByReturnCount) {
    this.pointsByReturnCount = pointsByReturnCount;
  }

  public List<LasExtraBytesField> getExtraBytesFields() {
    return extraBytesFields;
  }

  public void setExtraBytesFields(List<LasExtraBytesField> extraBytesFields) {
    this.extraBytesFields = extraBytesFields;
  }
}
