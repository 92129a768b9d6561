/*
 * Typed view over one coverage summary as listed in a contents object, extending the OWS
 * description with six properties of TLinWCSDataTypes.CoverageSummaryType. The scalar properties
 * (identifier, subtype name and subtype parent) have getters and setters, while the three
 * list-valued properties (WGS84 boxes, other bounding boxes and metadata) have only getters. The
 * subtype parent links into the chain modelled by TLinWCSCoverageSubtypeParent, so a summary names
 * its own subtype and can reach the subtypes above it.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.ows.model.TLcdOWSBoundingBox;
import com.luciad.ogc.ows.model.TLcdOWSDescription;
import com.luciad.ogc.ows.model.TLcdOWSMetadata;
import com.luciad.ogc.ows.model.TLcdOWSWGS84BoundingBox;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Superclass for the coverage summary. This type of object is exposed through the {@link TLinWCSCapabilities} object.
 *
 */
public class TLinWCSCoverageSummary extends TLcdOWSDescription {

  /**
   * Indices 0 to 5 follow the declaration order of CoverageSummaryType, and these constants are
   * resolved once, when the class loads.
   */
  public static final TLcdDataProperty
      WGS84_BOUNDING_BOX_PROPERTY = TLinWCSDataTypes.CoverageSummaryType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty COVERAGE_ID_PROPERTY = TLinWCSDataTypes.CoverageSummaryType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty
      COVERAGE_SUBTYPE_PROPERTY = TLinWCSDataTypes.CoverageSummaryType.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty
      COVERAGE_SUBTYPE_PARENT_PROPERTY = TLinWCSDataTypes.CoverageSummaryType.getDeclaredProperties().get( 3 );
  public static final TLcdDataProperty
      BOUNDING_BOX_PROPERTY = TLinWCSDataTypes.CoverageSummaryType.getDeclaredProperties().get( 4 );
  public static final TLcdDataProperty METADATA_PROPERTY = TLinWCSDataTypes.CoverageSummaryType.getDeclaredProperties().get( 5 );

  public TLinWCSCoverageSummary() {
    this( TLinWCSDataTypes.CoverageSummaryType );
  }

  public TLinWCSCoverageSummary( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * The unchecked cast assumes the stored list holds only WGS84 bounding boxes. An element of the
   * wrong type surfaces as a ClassCastException when that element is read.
   */
  @SuppressWarnings("unchecked")
  public List<TLcdOWSWGS84BoundingBox> getWGS84BoundingBox() {
    return (List<TLcdOWSWGS84BoundingBox>) getValue( WGS84_BOUNDING_BOX_PROPERTY );
  }

  public String getCoverageId() {
    return (String) getValue( COVERAGE_ID_PROPERTY );
  }

  public void setCoverageId( String aValue ) {
    setValue( COVERAGE_ID_PROPERTY, aValue );
  }

  public QName getCoverageSubtype() {
    return (QName) getValue( COVERAGE_SUBTYPE_PROPERTY );
  }

  public void setCoverageSubtype( QName aValue ) {
    setValue( COVERAGE_SUBTYPE_PROPERTY, aValue );
  }

  public TLinWCSCoverageSubtypeParent getCoverageSubtypeParent() {
    return (TLinWCSCoverageSubtypeParent) getValue( COVERAGE_SUBTYPE_PARENT_PROPERTY );
  }

  public void setCoverageSubtypeParent( TLinWCSCoverageSubtypeParent aValue ) {
    setValue( COVERAGE_SUBTYPE_PARENT_PROPERTY, aValue );
  }

  /**
   * Kept apart from the WGS84 list, this list holds the other OWS bounding boxes.
   */
  @SuppressWarnings("unchecked")
  public List<TLcdOWSBoundingBox> getBoundingBox() {
    return (List<TLcdOWSBoundingBox>) getValue( BOUNDING_BOX_PROPERTY );
  }

  @SuppressWarnings("unchecked")
  public List<TLcdOWSMetadata> getMetadata() {
    return (List<TLcdOWSMetadata>) getValue( METADATA_PROPERTY );
  }
}
