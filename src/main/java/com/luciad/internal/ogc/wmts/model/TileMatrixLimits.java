/*
 * Data object for the row and column bounds of one tile matrix, which is named by its identifier.
 * Its properties come by index from TILE_MATRIX_LIMITS_TYPE. The setters box long values into
 * Long, and the getters unbox them, returning 0 when a value is absent.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object holding the row and column limits of one tile matrix. Numeric getters return 0 when the value is not set.
 */
public class TileMatrixLimits extends TLcdDataObject {

  /**
   * Indices 0 to 4 of the declared properties map in order to the matrix id, the minimum row, the
   * maximum row, the minimum column and the maximum column.
   */
  public static final TLcdDataProperty TILE_MATRIX_ID = WMTSDataTypes.TILE_MATRIX_LIMITS_TYPE.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty MIN_TILE_ROW = WMTSDataTypes.TILE_MATRIX_LIMITS_TYPE.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty MAX_TILE_ROW = WMTSDataTypes.TILE_MATRIX_LIMITS_TYPE.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty MIN_TILE_COL = WMTSDataTypes.TILE_MATRIX_LIMITS_TYPE.getDeclaredProperties().get( 3 );
  public static final TLcdDataProperty MAX_TILE_COL = WMTSDataTypes.TILE_MATRIX_LIMITS_TYPE.getDeclaredProperties().get( 4 );

  public TileMatrixLimits() {
    this( WMTSDataTypes.TILE_MATRIX_LIMITS_TYPE );
  }

  public TileMatrixLimits( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public String getTileMatrixId() {
    return (String) getValue( TILE_MATRIX_ID );
  }

  public void setTileMatrixId( String aValue ) {
    setValue( TILE_MATRIX_ID, aValue );
  }

  /**
   * Without this null guard, unboxing an unset Long would throw NullPointerException. With it, an
   * object that is entirely unset reads as row 0 to 0 and column 0 to 0.
   */
  public long getMinTileRow() {
    Long value = (Long) getValue( MIN_TILE_ROW );
    if ( value == null ) {
      return 0L;
    }
    return value;
  }

  /**
   * The long is autoboxed to Long, which matches the cast in getMinTileRow.
   */
  public void setMinTileRow( long aValue ) {
    setValue( MIN_TILE_ROW, aValue );
  }

  public long getMaxTileRow() {
    Long value = (Long) getValue( MAX_TILE_ROW );
    if ( value == null ) {
      return 0L;
    }
    return value;
  }

  public void setMaxTileRow( long aValue ) {
    setValue( MAX_TILE_ROW, aValue );
  }

  public long getMinTileCol() {
    Long value = (Long) getValue( MIN_TILE_COL );
    if ( value == null ) {
      return 0L;
    }
    return value;
  }

  public void setMinTileCol( long aValue ) {
    setValue( MIN_TILE_COL, aValue );
  }

  /**
   * When only the minimum column has been set, the maximum still reads as 0. For example, after
   * setMinTileCol(5) alone, the reported range runs from 5 to 0.
   */
  public long getMaxTileCol() {
    Long value = (Long) getValue( MAX_TILE_COL );
    if ( value == null ) {
      return 0L;
    }
    return value;
  }

  public void setMaxTileCol( long aValue ) {
    setValue( MAX_TILE_COL, aValue );
  }
}
