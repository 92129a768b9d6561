/*
 * Typed view over a WmtsDataTypes2.textPayloadType data object with two string properties, a
 * format and an encoding, read and written through getValue and setValue.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object holding a format and an encoding.
 */
public class EncodingInfo extends TLcdDataObject {

  /**
   * Format and encoding are the first and second declared properties of textPayloadType, so this
   * index order must match that type's declaration.
   */
  public static final TLcdDataProperty FORMAT = WmtsDataTypes2.textPayloadType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty ENCODING = WmtsDataTypes2.textPayloadType.getDeclaredProperties().get(1);

  public EncodingInfo() {
    this(WmtsDataTypes2.textPayloadType);
  }

  public EncodingInfo(TLcdDataType aDataType) {
    super(aDataType);
  }

  public String getFormat() {
    return (String) getValue(FORMAT);
  }

  public void setFormat(String aFormat) {
    setValue(FORMAT, aFormat);
  }

  public String getEncoding() {
    return (String) getValue(ENCODING);
  }

  public void setEncoding(String aEncoding) {
    setValue(ENCODING, aEncoding);
  }
}
