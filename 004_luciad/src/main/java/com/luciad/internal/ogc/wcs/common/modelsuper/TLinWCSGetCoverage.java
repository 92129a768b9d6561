/*
 * A typed view of a WCS GetCoverage request. It adds to the request base a single coverage id, a
 * list of dimension subsets, and optional format and media type URIs. Each is accessed through a
 * property constant resolved by index from GetCoverageType.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;
import java.util.List;

public class TLinWCSGetCoverage extends TLinWCSRequestBase {

  /**
   * Indexes 0 to 3 follow the addProperty order for GetCoverageType (CoverageId, DimensionSubset,
   * format, mediaType); the inherited request properties are not counted.
   */
  public static final TLcdDataProperty COVERAGE_ID_PROPERTY = TLinWCSDataTypes.GetCoverageType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty DIMENSION_SUBSET_PROPERTY = TLinWCSDataTypes.GetCoverageType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty FORMAT_PROPERTY = TLinWCSDataTypes.GetCoverageType.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty MEDIA_TYPE_PROPERTY = TLinWCSDataTypes.GetCoverageType.getDeclaredProperties().get( 3 );

  public TLinWCSGetCoverage() {
    this( TLinWCSDataTypes.GetCoverageType );
  }

  public TLinWCSGetCoverage( TLcdDataType aType ) {
    super( aType );
  }

  public String getCoverageId() {
    return (String) getValue( COVERAGE_ID_PROPERTY );
  }

  public void setCoverageId( String aCoverageId ) {
    setValue( COVERAGE_ID_PROPERTY, aCoverageId );
  }

  /**
   * Elements are typed as the abstract subset, so a caller checks for TLinWCSDimensionTrim or
   * TLinWCSDimensionSlice to read the bounds.
   */
  @SuppressWarnings("unchecked")
  public List<TLinWCSDimensionSubset> getDimensionSubset() {
    return (List<TLinWCSDimensionSubset>) getValue( DIMENSION_SUBSET_PROPERTY );
  }

  /**
   * format is typed as anyURI in the model and read back as a java.net.URI, so setFormat takes a
   * URI rather than a String.
   */
  public URI getFormat() {
    return (URI) getValue( FORMAT_PROPERTY );
  }

  public void setFormat( URI aFormat ) {
    setValue( FORMAT_PROPERTY, aFormat );
  }

  public URI getMediaType() {
    return (URI) getValue( MEDIA_TYPE_PROPERTY );
  }

  public void setMediaType( URI mT ) {
    setValue( MEDIA_TYPE_PROPERTY, mT );
  }

}
