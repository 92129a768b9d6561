/*
 * Typed view of a CoverageSummaryType object that extends the common summary base. Its six static
 * handles are picked by position from the properties WcsDataTypes declares on that type, and the
 * accessors cast the stored values. The three list properties have only getters, while the
 * single-valued id, subtype and subtype parent also have setters.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.common.model.BoundingBox;
import com.luciad.ogc.common.model.Metadata;
import com.luciad.ogc.common.model.SummaryBase;
import com.luciad.ogc.common.model.Wgs84BoundingBox;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Java representation of the WCS CoverageSummaryType.
 */
public class CoverageSummary
  extends SummaryBase {

  /**
   * Index 0 is WGS84BoundingBox because it is the first addProperty call on CoverageSummaryType;
   * the others follow in call order, so CoverageSubtypeParent, the fourth call, is index 3.
   */
  public static final TLcdDataProperty wgs84BoundingBoxProperty = WcsDataTypes.coverageSummaryType.getDeclaredProperties()
                                                                                                    .get( 0 );
  public static final TLcdDataProperty coverageIdProperty = WcsDataTypes.coverageSummaryType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty coverageSubtypeProperty = WcsDataTypes.coverageSummaryType.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty coverageSubtypeParentProperty = WcsDataTypes.coverageSummaryType.getDeclaredProperties()
                                                                                                       .get( 3 );
  public static final TLcdDataProperty boundingBoxProperty = WcsDataTypes.coverageSummaryType.getDeclaredProperties().get( 4 );
  public static final TLcdDataProperty metadataProperty = WcsDataTypes.coverageSummaryType.getDeclaredProperties().get( 5 );

  /**
   * Default constructor
   */
  public CoverageSummary() {
    this( WcsDataTypes.coverageSummaryType );
  }

  /**
   * Constructor
   */
  public CoverageSummary( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Unchecked cast of a LIST property; there is no setter for this list.
   */
  @SuppressWarnings( "unchecked" )
  public List<Wgs84BoundingBox> getWGS84BoundingBox() {
    return (List<Wgs84BoundingBox>)getValue( wgs84BoundingBoxProperty );
  }

  public String getCoverageId() {
    return (String)getValue( coverageIdProperty );
  }

  /**
   * CoverageId is declared non-nullable in the model; this setter passes the value to setValue
   * without a check of its own.
   */
  public void setCoverageId( String aCoverageId ) {
    setValue( coverageIdProperty, aCoverageId );
  }

  /**
   * The subtype is stored as a QName, matching the XML schema qName type the model declares for
   * it.
   */
  public QName getCoverageSubtype() {
    return (QName)getValue( coverageSubtypeProperty );
  }

  public void setCoverageSubtype( QName aCoverageSubtype ) {
    setValue( coverageSubtypeProperty, aCoverageSubtype );
  }

  /**
   * Start of the subtype parent chain; each returned object can be asked for its own parent in
   * turn.
   */
  public CoverageSubtypeParent getCoverageSubtypeParent() {
    return (CoverageSubtypeParent)getValue( coverageSubtypeParentProperty );
  }

  public void setCoverageSubtypeParent( CoverageSubtypeParent aCoverageSubtypeParent ) {
    setValue( coverageSubtypeParentProperty, aCoverageSubtypeParent );
  }

  /**
   * BoundingBox and Metadata are both LIST properties with getters only; their elements are cast
   * unchecked to the common model classes.
   */
  @SuppressWarnings( "unchecked" )
  public List<BoundingBox> getBoundingBox() {
    return (List<BoundingBox>)getValue( boundingBoxProperty );
  }

  @SuppressWarnings( "unchecked" )
  public List<Metadata> getMetadata() {
    return (List<Metadata>)getValue( metadataProperty );
  }

}
