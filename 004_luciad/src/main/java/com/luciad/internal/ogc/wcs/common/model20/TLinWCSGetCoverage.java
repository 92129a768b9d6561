/*
 * WCS GetCoverage request: the inherited service, version and Extension fields, plus one coverage
 * id, a list of dimension subsets, and format and media type URIs.
 */
package com.luciad.internal.ogc.wcs.common.model20;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;
import java.util.List;

public class TLinWCSGetCoverage extends TLinWCSRequestBase {

  /**
   * Indices 0 to 3 match the addProperty order for GetCoverageType: CoverageId, DimensionSubset,
   * format, mediaType. Inherited request properties are not counted.
   */
  public static final TLcdDataProperty COVERAGE_ID_PROPERTY = TLinWCSDataTypes.GetCoverageType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty DIMENSION_SUBSET_PROPERTY = TLinWCSDataTypes.GetCoverageType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty FORMAT_PROPERTY = TLinWCSDataTypes.GetCoverageType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty MEDIA_TYPE_PROPERTY = TLinWCSDataTypes.GetCoverageType.getDeclaredProperties().get(3);

  public TLinWCSGetCoverage() {
    this(TLinWCSDataTypes.GetCoverageType);
  }

  public TLinWCSGetCoverage(TLcdDataType aType) {
    super(aType);
  }

  public String getCoverageId() {
    return (String) getValue(COVERAGE_ID_PROPERTY);
  }

  public void setCoverageId(String aValue) {
    setValue(COVERAGE_ID_PROPERTY, aValue);
  }

  /**
   * The list may hold any DimensionSubsetType data object, such as TLinWCSDimensionSlice or
   * TLinWCSDimensionTrim instances.
   */
  public List<TLinWCSDimensionSubset> getDimensionSubset() {
    return (List<TLinWCSDimensionSubset>) getValue(DIMENSION_SUBSET_PROPERTY);
  }

  /**
   * Format and media type are stored as java.net.URI values, matching the anyURI type both
   * properties are declared with.
   */
  public URI getFormat() {
    return (URI) getValue(FORMAT_PROPERTY);
  }

  public void setFormat(URI aValue) {
    setValue(FORMAT_PROPERTY, aValue);
  }

  public URI getMediaType() {
    return (URI) getValue(MEDIA_TYPE_PROPERTY);
  }

  public void setMediaType(URI aValue) {
    setValue(MEDIA_TYPE_PROPERTY, aValue);
  }
}
