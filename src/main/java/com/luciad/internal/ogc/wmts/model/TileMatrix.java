/*
 * Data object for one tile matrix. It holds a CRS code, a scale denominator, a top-left corner
 * position, the tile size and the matrix size. Each accessor goes through a property taken by
 * index from TILE_MATRIX_TYPE. The numeric setters box the primitive into Double or Long, and the
 * getters unbox it and read an absent value as 0.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.common.model.BaseDataObject;
import com.luciad.ogc.common.model.CrsCode;
import com.luciad.ogc.common.model.Position;

/**
 * Data object describing a single tile matrix. Numeric getters return 0 when the value is not set.
 */
public class TileMatrix extends BaseDataObject {

  /**
   * The seven properties are bound to declaration indices 0 to 6 of TILE_MATRIX_TYPE, so the order
   * declared in that type must match these constants.
   */
  public static final TLcdDataProperty CRS = WMTSDataTypes.TILE_MATRIX_TYPE.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty SCALE_DENOMINATOR = WMTSDataTypes.TILE_MATRIX_TYPE.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty TOP_LEFT_CORNER = WMTSDataTypes.TILE_MATRIX_TYPE.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty TILE_WIDTH = WMTSDataTypes.TILE_MATRIX_TYPE.getDeclaredProperties().get( 3 );
  public static final TLcdDataProperty TILE_HEIGHT = WMTSDataTypes.TILE_MATRIX_TYPE.getDeclaredProperties().get( 4 );
  public static final TLcdDataProperty MATRIX_WIDTH = WMTSDataTypes.TILE_MATRIX_TYPE.getDeclaredProperties().get( 5 );
  public static final TLcdDataProperty MATRIX_HEIGHT = WMTSDataTypes.TILE_MATRIX_TYPE.getDeclaredProperties().get( 6 );

  public TileMatrix() {
    this( WMTSDataTypes.TILE_MATRIX_TYPE );
  }

  public TileMatrix( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public CrsCode getCrs() {
    return (CrsCode) getValue( CRS );
  }

  public void setCrs( CrsCode aCrs ) {
    setValue( CRS, aCrs );
  }

  /**
   * The null check is needed because unboxing a null Double would throw NullPointerException. As a
   * result, a stored 0 and an unset value both read as 0.0.
   */
  public double getScaleDenominator() {
    Double value = (Double) getValue( SCALE_DENOMINATOR );
    if ( value == null ) {
      return 0D;
    }
    return value;
  }

  /**
   * The double is autoboxed to Double, which is the class that the getter casts back to.
   */
  public void setScaleDenominator( double aValue ) {
    setValue( SCALE_DENOMINATOR, aValue );
  }

  public Position getTopLeftCorner() {
    return (Position) getValue( TOP_LEFT_CORNER );
  }

  public void setTopLeftCorner( Position aValue ) {
    setValue( TOP_LEFT_CORNER, aValue );
  }

  /**
   * For example, before any setTileWidth call this returns 0; after setTileWidth(256) the stored
   * Long 256 is unboxed to 256. A value stored through setValue as an Integer rather than a Long
   * would fail this cast.
   */
  public long getTileWidth() {
    Long value = (Long) getValue( TILE_WIDTH );
    if ( value == null ) {
      return 0L;
    }
    return value;
  }

  public void setTileWidth( long aValue ) {
    setValue( TILE_WIDTH, aValue );
  }

  public long getTileHeight() {
    Long value = (Long) getValue( TILE_HEIGHT );
    if ( value == null ) {
      return 0L;
    }
    return value;
  }

  public void setTileHeight( long aValue ) {
    setValue( TILE_HEIGHT, aValue );
  }

  /**
   * Unset matrix width and height both read as 0, so an unset matrix looks like one with no tiles
   * in either direction.
   */
  public long getMatrixWidth() {
    Long value = (Long) getValue( MATRIX_WIDTH );
    if ( value == null ) {
      return 0L;
    }
    return value;
  }

  public void setMatrixWidth( long aValue ) {
    setValue( MATRIX_WIDTH, aValue );
  }

  public long getMatrixHeight() {
    Long value = (Long) getValue( MATRIX_HEIGHT );
    if ( value == null ) {
      return 0L;
    }
    return value;
  }

  public void setMatrixHeight( long aValue ) {
    setValue( MATRIX_HEIGHT, aValue );
  }
}
