package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.ows.model.BoundingBox;
import com.luciad.ogc.ows.model.Metadata;
import com.luciad.ogc.ows.model.SummaryBase;
import com.luciad.ogc.ows.model.Wgs84BoundingBox;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Data object corresponding to <em>wcs:CoverageSummaryType</em>.
 * <p/>
 *
 */
public class CoverageSummary extends SummaryBase {

  /**
   * Indices follow the addProperty order for CoverageSummaryType in WcsDataTypes:
   * WGS84BoundingBox, CoverageId, CoverageSubtype, CoverageSubtypeParent, BoundingBox, Metadata.
   * Properties of the OWS summary base type are not counted. Moving an addProperty call there
   * retargets these constants.
   */
  public static final TLcdDataProperty wgs84BoundingBoxesProperty = WcsDataTypes.coverageSummaryType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty coverageIdProperty = WcsDataTypes.coverageSummaryType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty coverageSubtypeProperty = WcsDataTypes.coverageSummaryType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty coverageSubtypeParentProperty = WcsDataTypes.coverageSummaryType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty boundingBoxesProperty = WcsDataTypes.coverageSummaryType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty metadataProperty = WcsDataTypes.coverageSummaryType.getDeclaredProperties().get(5);

  public CoverageSummary() {
    this(WcsDataTypes.coverageSummaryType);
  }

  public CoverageSummary(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the '{@link #wgs84BoundingBoxesProperty}' bean property.
   *
   * @return the value of the '<em>wgs84BoundingBoxesProperty</em>' bean property
   */
  public List<Wgs84BoundingBox> getWgs84BoundingBoxes() {
    // List-valued with no setter. These use the OWS WGS84 bounding box type, unlike the plain
    // bounding boxes at index 4.
    return (List<Wgs84BoundingBox>) getValue(wgs84BoundingBoxesProperty);
  }

  /**
   * Gets the value of the '{@link #coverageIdProperty}' bean property.
   *
   * @return the value of the '<em>coverageIdProperty</em>' bean property
   */
  public String getCoverageId() {
    // Declared non-nullable in the model.
    return (String) getValue(coverageIdProperty);
  }

  /**
   * Sets the value of the '{@link #coverageIdProperty}' bean property.
   *
   * @param aValue the new value of the '<em>coverageIdProperty</em>' bean property.
   */
  public void setCoverageId(String aValue) {
    setValue(coverageIdProperty, aValue);
  }

  /**
   * Gets the value of the '{@link #coverageSubtypeProperty}' bean property.
   *
   * @return the value of the '<em>coverageSubtypeProperty</em>' bean property
   */
  public QName getCoverageSubtype() {
    // Declared non-nullable. The value is a qualified name, not a string.
    return (QName) getValue(coverageSubtypeProperty);
  }

  /**
   * Sets the value of the '{@link #coverageSubtypeProperty}' bean property.
   *
   * @param aValue the new value of the '<em>coverageSubtypeProperty</em>' bean property.
   */
  public void setCoverageSubtype(QName aValue) {
    setValue(coverageSubtypeProperty, aValue);
  }

  /**
   * Gets the value of the '{@link #coverageSubtypeParentProperty}' bean property.
   *
   * @return the value of the '<em>coverageSubtypeParentProperty</em>' bean property
   */
  public CoverageSubtypeParent getCoverageSubtypeParent() {
    // Optional head of a chain of parent subtypes; see CoverageSubtypeParent.
    return (CoverageSubtypeParent) getValue(coverageSubtypeParentProperty);
  }

  /**
   * Sets the value of the '{@link #coverageSubtypeParentProperty}' bean property.
   *
   * @param aValue the new value of the '<em>coverageSubtypeParentProperty</em>' bean property.
   */
  public void setCoverageSubtypeParent(CoverageSubtypeParent aValue) {
    setValue(coverageSubtypeParentProperty, aValue);
  }

  /**
   * Gets the value of the '{@link #boundingBoxesProperty}' bean property.
   *
   * @return the value of the '<em>boundingBoxesProperty</em>' bean property
   */
  public List<BoundingBox> getBoundingBoxes() {
    // List-valued, so there is no setter.
    return (List<BoundingBox>) getValue(boundingBoxesProperty);
  }

  /**
   * Gets the value of the '{@link #metadataProperty}' bean property.
   *
   * @return the value of the '<em>metadataProperty</em>' bean property
   */
  public List<Metadata> getMetadata() {
    // List-valued, so there is no setter.
    return (List<Metadata>) getValue(metadataProperty);
  }
}
