/*
 * Describes a coverage resource on top of the shared resource metadata. It covers the coverage
 * type, the level-0 grid size, the bounding box and geo reference, the storage format and its
 * version, asset info, scale denominators, data density, digest and failure-handling options, and
 * SLD feature type styles. Every value lives in one property of
 * TLinLTSDataTypes.CoverageMetadataType and is read or written through the inherited getValue and
 * setValue, with a cast to the expected type. The two List properties and the scale denominator
 * list have getters only.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.collections.ILcdIntList;

import java.util.List;

public class TLinLTSCoverageMetadata extends TLinLTSResourceMetadata {

  public TLinLTSCoverageMetadata() {
    this( TLinLTSDataTypes.CoverageMetadataType );
  }

  /**
   * Passed up to TLinLTSResourceMetadata. The constants below assume the given type still carries
   * CoverageMetadataType's own properties.
   */
  public TLinLTSCoverageMetadata( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Indices 0 to 13 count only the properties that CoverageMetadataType declares, so inherited
   * resource-metadata properties do not shift them. Adding or reordering a declaration there
   * requires updating every index here.
   */
  public static final TLcdDataProperty TYPE_PROPERTY = TLinLTSDataTypes.CoverageMetadataType.getDeclaredProperties().get( 0 );

  public String getType() {
    return (String) getValue( TYPE_PROPERTY );
  }

  public void setType( String aValue ) {
    setValue( TYPE_PROPERTY, aValue );
  }

  public static final TLcdDataProperty LEVEL_0_ROW_COUNT_PROPERTY = TLinLTSDataTypes.CoverageMetadataType.getDeclaredProperties().get( 1 );

  /**
   * Returned as a boxed Long, so a null value is passed through rather than turned into 0 as the
   * primitive getters elsewhere do. Callers that unbox it must check for null first.
   */
  public Long getLevel0RowCount() {
    return (Long) getValue( LEVEL_0_ROW_COUNT_PROPERTY );
  }

  public void setLevel0RowCount( Long aValue ) {
    setValue( LEVEL_0_ROW_COUNT_PROPERTY, aValue );
  }

  public static final TLcdDataProperty LEVEL_0_COLUMN_COUNT_PROPERTY = TLinLTSDataTypes.CoverageMetadataType.getDeclaredProperties()
                                                                                                              .get( 2 );

  public Long getLevel0ColumnCount() {
    return (Long) getValue( LEVEL_0_COLUMN_COUNT_PROPERTY );
  }

  public void setLevel0ColumnCount( Long aValue ) {
    setValue( LEVEL_0_COLUMN_COUNT_PROPERTY, aValue );
  }

  public static final TLcdDataProperty BOUNDING_BOX_PROPERTY = TLinLTSDataTypes.CoverageMetadataType.getDeclaredProperties().get( 3 );

  public TLinLTSBoundingBox getBoundingBox() {
    return (TLinLTSBoundingBox) getValue( BOUNDING_BOX_PROPERTY );
  }

  public void setBoundingBox( TLinLTSBoundingBox aValue ) {
    setValue( BOUNDING_BOX_PROPERTY, aValue );
  }

  public static final TLcdDataProperty GEO_REFERENCE_PROPERTY = TLinLTSDataTypes.CoverageMetadataType.getDeclaredProperties().get( 4 );

  public TLinLTSGeoReference getGeoReference() {
    return (TLinLTSGeoReference) getValue( GEO_REFERENCE_PROPERTY );
  }

  public void setGeoReference( TLinLTSGeoReference aValue ) {
    setValue( GEO_REFERENCE_PROPERTY, aValue );
  }

  public static final TLcdDataProperty FORMAT_PROPERTY = TLinLTSDataTypes.CoverageMetadataType.getDeclaredProperties().get( 5 );

  public String getFormat() {
    return (String) getValue( FORMAT_PROPERTY );
  }

  public void setFormat( String aValue ) {
    setValue( FORMAT_PROPERTY, aValue );
  }

  public static final TLcdDataProperty FORMAT_VERSION_PROPERTY = TLinLTSDataTypes.CoverageMetadataType.getDeclaredProperties().get( 6 );

  public String getFormatVersion() {
    return (String) getValue( FORMAT_VERSION_PROPERTY );
  }

  public void setFormatVersion( String aValue ) {
    setValue( FORMAT_VERSION_PROPERTY, aValue );
  }

  public static final TLcdDataProperty ASSET_INFO_PROPERTY = TLinLTSDataTypes.CoverageMetadataType.getDeclaredProperties().get( 7 );

  /**
   * Cast through the raw List type, so element types are not checked here, and a mismatching
   * element fails only when it is used as TLinLTSAssetInfo. This class offers no setter for the
   * list.
   */
  public List<TLinLTSAssetInfo> getAssetInfo() {
    return (List) getValue( ASSET_INFO_PROPERTY );
  }

  public static final TLcdDataProperty SCALE_DENOMINATOR_PROPERTY = TLinLTSDataTypes.CoverageMetadataType.getDeclaredProperties().get( 8 );

  /**
   * Scale denominators are held as a primitive int list rather than a List of Integer, and like
   * the other collections here they have no setter.
   */
  public ILcdIntList getScaleDenominator() {
    return (ILcdIntList) getValue( SCALE_DENOMINATOR_PROPERTY );
  }

  public static final TLcdDataProperty DATA_DENSITY_PROPERTY = TLinLTSDataTypes.CoverageMetadataType.getDeclaredProperties().get( 9 );

  public ELinLTSDataDensity getDataDensity() {
    return (ELinLTSDataDensity) getValue( DATA_DENSITY_PROPERTY );
  }

  public void setDataDensity( ELinLTSDataDensity aValue ) {
    setValue( DATA_DENSITY_PROPERTY, aValue );
  }

  public static final TLcdDataProperty MESSAGE_DIGEST_ALGORITHM_PROPERTY = TLinLTSDataTypes.CoverageMetadataType.getDeclaredProperties()
                                                                                                                  .get( 10 );

  public String getMessageDigestAlgorithm() {
    return (String) getValue( MESSAGE_DIGEST_ALGORITHM_PROPERTY );
  }

  public void setMessageDigestAlgorithm( String aValue ) {
    setValue( MESSAGE_DIGEST_ALGORITHM_PROPERTY, aValue );
  }

  public static final TLcdDataProperty IGNORE_NON_FATAL_FAILURES_PROPERTY = TLinLTSDataTypes.CoverageMetadataType.getDeclaredProperties()
                                                                                                                    .get( 11 );

  /**
   * The flags are boxed Boolean, so null is passed through, and a caller that unboxes must decide
   * what null means.
   */
  public Boolean getIgnoreNonFatalFailures() {
    return (Boolean) getValue( IGNORE_NON_FATAL_FAILURES_PROPERTY );
  }

  public void setIgnoreNonFatalFailures( Boolean aValue ) {
    setValue( IGNORE_NON_FATAL_FAILURES_PROPERTY, aValue );
  }

  public static final TLcdDataProperty ASSET_SOURCES_IN_TILE_STORE_PROPERTY = TLinLTSDataTypes.CoverageMetadataType.getDeclaredProperties()
                                                                                                                      .get( 12 );

  public Boolean getAssetSourcesInTileStore() {
    return (Boolean) getValue( ASSET_SOURCES_IN_TILE_STORE_PROPERTY );
  }

  public void setAssetSourcesInTileStore( Boolean aValue ) {
    setValue( ASSET_SOURCES_IN_TILE_STORE_PROPERTY, aValue );
  }

  public static final TLcdDataProperty FEATURE_TYPE_STYLE_PROPERTY = TLinLTSDataTypes.CoverageMetadataType.getDeclaredProperties().get( 13 );

  /**
   * SLD styles from the OGC SLD model are kept in a raw List, and the cast does not check their
   * element types.
   */
  public List<TLcdSLDFeatureTypeStyle> getFeatureTypeStyle() {
    return (List) getValue( FEATURE_TYPE_STYLE_PROPERTY );
  }
}
