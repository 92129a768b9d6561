/*
 * Wraps a data object of the binary payload type so that the format string and raw bytes of a
 * feature info response can be read and written through typed accessors. Each accessor casts the
 * value stored under one of two property constants, and the no-argument constructor binds the
 * object to that payload type.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Represents the binary payload of a feature info response.
 */
public class BinaryPayload extends TLcdDataObject {

  /**
   * Both constants are picked by position, so they depend on the payload type declaring its format
   * property first and its binary content second.
   */
  public static final TLcdDataProperty FORMAT_PROPERTY = WmtsDataTypes2.binaryPayloadType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty BINARY_CONTENT_PROPERTY = WmtsDataTypes2.binaryPayloadType.getDeclaredProperties().get(1);

  /**
   * Creates a new BinaryPayload instance.
   */
  public BinaryPayload() {
    this(WmtsDataTypes2.binaryPayloadType);
  }

  public BinaryPayload(TLcdDataType aDataType) {
    super(aDataType);
  }

  public String getFormat() {
    return (String) getValue(FORMAT_PROPERTY);
  }

  public void setFormat(String format) {
    setValue(FORMAT_PROPERTY, format);
  }

  public byte[] getBinaryContent() {
    return (byte[]) getValue(BINARY_CONTENT_PROPERTY);
  }

  public void setBinaryContent(byte[] content) {
    setValue(BINARY_CONTENT_PROPERTY, content);
  }
}
