/*
 * Typed data object that pairs an identifier string with a TileMatrixLimitsSet. Its accessors read
 * and write properties that are looked up once from OPERATION_METADATA_TYPE when the class loads.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object holding an identifier and its tile matrix limits.
 */
public class OperationMetadata extends TLcdDataObject {

  /**
   * The properties are picked by position, with index 0 for the identifier and index 1 for the
   * limits. If the type declares them in a different order, each accessor reads a different value.
   */
  public static final TLcdDataProperty IDENTIFIER = WMTSDataTypes.OPERATION_METADATA_TYPE.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty LIMITS = WMTSDataTypes.OPERATION_METADATA_TYPE.getDeclaredProperties().get( 1 );

  public OperationMetadata() {
    this( WMTSDataTypes.OPERATION_METADATA_TYPE );
  }

  public OperationMetadata( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public String getIdentifier() {
    return (String) getValue( IDENTIFIER );
  }

  public void setIdentifier( String aValue ) {
    setValue( IDENTIFIER, aValue );
  }

  /**
   * The stored value is cast without a check, so a value of any other class stored under LIMITS
   * throws ClassCastException here.
   */
  public TileMatrixLimitsSet getLimits() {
    return (TileMatrixLimitsSet) getValue( LIMITS );
  }

  public void setLimits( TileMatrixLimitsSet aValue ) {
    setValue( LIMITS, aValue );
  }
}
