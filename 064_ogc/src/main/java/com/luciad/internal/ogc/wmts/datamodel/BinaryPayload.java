/*
 * Typed data object holding a format string and a byte array, reading and writing both through
 * data-model properties taken by position from WmtsDataModel.binaryPayloadType.
 */
package com.luciad.internal.ogc.wmts.datamodel;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

@SuppressWarnings({"UnusedDeclaration"})
public class BinaryPayload extends TLcdDataObject {

  // Index 0 here and index 1 below must stay in step with the order in which binaryPayloadType
  // declares its properties, or the getters read the wrong value.
  @SuppressWarnings({"WeakerAccess"})
  public static final TLcdDataProperty FORMAT_PROPERTY = WmtsDataModel.binaryPayloadType.getDeclaredProperties().get( 0 );

  @SuppressWarnings({"WeakerAccess"})
  public static final TLcdDataProperty BINARY_CONTENT_PROPERTY = WmtsDataModel.binaryPayloadType.getDeclaredProperties().get( 1 );

  public BinaryPayload() {
    this( WmtsDataModel.binaryPayloadType );
  }

  public BinaryPayload( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public String getFormat() {
    return (String) getValue( FORMAT_PROPERTY );
  }

  public void setFormat( String aFormat ) {
    setValue( FORMAT_PROPERTY, aFormat );
  }

  public byte[] getBinaryContent() {
    return (byte[]) getValue( BINARY_CONTENT_PROPERTY );
  }

  public void setBinaryContent( byte[] aBinaryContent ) {
    setValue( BINARY_CONTENT_PROPERTY, aBinaryContent );
  }
}
