/*
 * Data object wrapping one list-valued property that holds TileMatrixLimits entries. The property
 * is taken from index 0 of TILE_MATRIX_LIMITS_SET_TYPE.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Data object holding a list of tile matrix limits.
 */
public class TileMatrixLimitsSet extends TLcdDataObject {

  public static final TLcdDataProperty TILE_MATRIX_LIMITS = WMTSDataTypes.TILE_MATRIX_LIMITS_SET_TYPE.getDeclaredProperties().get( 0 );

  public TileMatrixLimitsSet() {
    this( WMTSDataTypes.TILE_MATRIX_LIMITS_SET_TYPE );
  }

  public TileMatrixLimitsSet( TLcdDataType aDataType ) {
    super( aDataType );
  }

  /**
   * The cast to List of TileMatrixLimits is unchecked. The element classes are not verified here,
   * so a wrong element fails only when it is read as TileMatrixLimits.
   */
  public List<TileMatrixLimits> getTileMatrixLimits() {
    return (List<TileMatrixLimits>) getValue( TILE_MATRIX_LIMITS );
  }
}
