/*
 * Data object describing a tile matrix set. It holds a CRS code, an optional well-known scale set,
 * service and metadata URIs, and the list of TileMatrix entries. Every accessor uses a property
 * taken by index from TILE_MATRIX_SET_TYPE. Unlike the limits classes, it extends BaseDataObject.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.common.model.BaseDataObject;
import com.luciad.ogc.common.model.CrsCode;
import com.luciad.ogc.common.model.WellKnownScaleSet;

import java.net.URI;
import java.util.List;

/**
 * Data object describing a set of tile matrices.
 */
public class TileMatrixSet extends BaseDataObject {

  /**
   * The five properties use indices 0 to 4 in declaration order. Reordering the type's declared
   * properties would silently swap which value each accessor handles.
   */
  public static final TLcdDataProperty CRS = WMTSDataTypes.TILE_MATRIX_SET_TYPE.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty WELL_KNOWN_SCALE_SET = WMTSDataTypes.TILE_MATRIX_SET_TYPE.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty SERVICE_URI = WMTSDataTypes.TILE_MATRIX_SET_TYPE.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty METADATA_URI = WMTSDataTypes.TILE_MATRIX_SET_TYPE.getDeclaredProperties().get( 3 );
  public static final TLcdDataProperty TILE_MATRICES = WMTSDataTypes.TILE_MATRIX_SET_TYPE.getDeclaredProperties().get( 4 );

  public TileMatrixSet() {
    this( WMTSDataTypes.TILE_MATRIX_SET_TYPE );
  }

  public TileMatrixSet( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public CrsCode getCrs() {
    return (CrsCode) getValue( CRS );
  }

  public void setCrs( CrsCode aValue ) {
    setValue( CRS, aValue );
  }

  public WellKnownScaleSet getWellKnownScaleSet() {
    return (WellKnownScaleSet) getValue( WELL_KNOWN_SCALE_SET );
  }

  public void setWellKnownScaleSet( WellKnownScaleSet aValue ) {
    setValue( WELL_KNOWN_SCALE_SET, aValue );
  }

  /**
   * The stored value is cast to java.net.URI, so a value of another class stored under this
   * property throws ClassCastException.
   */
  public URI getServiceUri() {
    return (URI) getValue( SERVICE_URI );
  }

  public void setServiceUri( URI aValue ) {
    setValue( SERVICE_URI, aValue );
  }

  public URI getMetadataUri() {
    return (URI) getValue( METADATA_URI );
  }

  public void setMetadataUri( URI aValue ) {
    setValue( METADATA_URI, aValue );
  }

  /**
   * The list cast is unchecked, so the entries are checked as TileMatrix only when a caller reads
   * them. This list has no setter; callers reach the matrices only through the returned list.
   */
  public List<TileMatrix> getTileMatrices() {
    return (List<TileMatrix>) getValue( TILE_MATRICES );
  }
}
