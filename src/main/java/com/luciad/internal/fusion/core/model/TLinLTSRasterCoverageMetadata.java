/*
 * Typed view of a raster coverage metadata record held in the Luciad data model: each static
 * handle is fetched once, by position, from the raster coverage metadata type, and each accessor
 * reads or writes one slot through the inherited getValue and setValue. The int and enum getters
 * replace an unset slot with a default, while the object and list getters return whatever is
 * stored.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSRasterCoverageMetadata extends TLinLTSCoverageMetadata {

  /**
   * A handle's position in the type's declared property list decides which slot it addresses, so
   * reordering that list silently reassigns all eight handles.
   */
  public static final TLcdDataProperty TILE_WIDTH_PROPERTY =
      TLinLTSDataTypes.RasterCoverageMetadataType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty TILE_HEIGHT_PROPERTY =
      TLinLTSDataTypes.RasterCoverageMetadataType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty PARAMETER_PROPERTY =
      TLinLTSDataTypes.RasterCoverageMetadataType.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty PRESERVE_ASSET_ORDER_PROPERTY =
      TLinLTSDataTypes.RasterCoverageMetadataType.getDeclaredProperties().get( 3 );
  public static final TLcdDataProperty SAMPLING_MODE_PROPERTY =
      TLinLTSDataTypes.RasterCoverageMetadataType.getDeclaredProperties().get( 4 );
  public static final TLcdDataProperty DIMENSION_PROPERTY =
      TLinLTSDataTypes.RasterCoverageMetadataType.getDeclaredProperties().get( 5 );
  public static final TLcdDataProperty BAND_PROPERTY =
      TLinLTSDataTypes.RasterCoverageMetadataType.getDeclaredProperties().get( 6 );
  public static final TLcdDataProperty CLIPPING_AREA_OF_INTEREST_PROPERTY =
      TLinLTSDataTypes.RasterCoverageMetadataType.getDeclaredProperties().get( 7 );

  public TLinLTSRasterCoverageMetadata() {
    this( TLinLTSDataTypes.RasterCoverageMetadataType );
  }

  public TLinLTSRasterCoverageMetadata( TLcdDataType aType ) {
    super( aType );
  }

  public int getTileWidth() {
    // An unset width reads as 0, the same as a stored 0; the int setter autoboxes its argument, so
    // this Integer cast holds.
    Integer result = (Integer) getValue( TILE_WIDTH_PROPERTY );
    if (result == null) {
      return 0;
    }
    return result.intValue();
  }

  public void setTileWidth( int aValue ) {
    setValue( TILE_WIDTH_PROPERTY, aValue );
  }

  public int getTileHeight() {
    // Same rule as the width: an unset height and a stored 0 both come back as 0.
    Integer result = (Integer) getValue( TILE_HEIGHT_PROPERTY );
    if (result == null) {
      return 0;
    }
    return result.intValue();
  }

  public void setTileHeight( int aValue ) {
    setValue( TILE_HEIGHT_PROPERTY, aValue );
  }

  public List<TLinLTSParameter> getParameter() {
    // The generic cast is unchecked and erased at run time, so a wrong element type shows up only
    // when elements are read; list-valued properties get no setter in this class.
    return (List<TLinLTSParameter>) getValue( PARAMETER_PROPERTY );
  }

  public Boolean getPreserveAssetOrder() {
    return (Boolean) getValue( PRESERVE_ASSET_ORDER_PROPERTY );
  }

  public void setPreserveAssetOrder( Boolean aValue ) {
    setValue( PRESERVE_ASSET_ORDER_PROPERTY, aValue );
  }

  public ELinLTSSamplingMode getSamplingMode() {
    ELinLTSSamplingMode result = (ELinLTSSamplingMode) getValue( SAMPLING_MODE_PROPERTY );
    if (result == null) {
      // With no stored mode the getter falls back to the constant that fromValue returns for
      // "Area" instead of returning null.
      return ELinLTSSamplingMode.fromValue( "Area" );
    }
    return result;
  }

  public void setSamplingMode( ELinLTSSamplingMode aValue ) {
    setValue( SAMPLING_MODE_PROPERTY, aValue );
  }

  public List<TLinLTSDimension> getDimension() {
    return (List<TLinLTSDimension>) getValue( DIMENSION_PROPERTY );
  }

  public List<TLinLTSBand> getBand() {
    return (List<TLinLTSBand>) getValue( BAND_PROPERTY );
  }

  public TLinLTSBoundingBox getClippingAreaOfInterest() {
    return (TLinLTSBoundingBox) getValue( CLIPPING_AREA_OF_INTEREST_PROPERTY );
  }

  public void setClippingAreaOfInterest( TLinLTSBoundingBox aValue ) {
    setValue( CLIPPING_AREA_OF_INTEREST_PROPERTY, aValue );
  }

}
