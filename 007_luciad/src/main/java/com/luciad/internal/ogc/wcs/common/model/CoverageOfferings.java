package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Data object corresponding to <em>wcs:CoverageOfferingsType</em>.
 * <p/>
 *
 */
public class CoverageOfferings extends TLcdDataObject {

  /**
   * Index 0 is ServiceMetadata and index 1 is the OfferedCoverage list, in the addProperty order
   * for CoverageOfferingsType in WcsDataTypes.
   */
  public static final TLcdDataProperty serviceMetadataProperty = WcsDataTypes.coverageOfferingsType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty offeredCoveragesProperty = WcsDataTypes.coverageOfferingsType.getDeclaredProperties().get(1);

  public CoverageOfferings() {
    this(WcsDataTypes.coverageOfferingsType);
  }

  public CoverageOfferings(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the '{@link #serviceMetadataProperty}' bean property.
   *
   * @return the value of the '<em>serviceMetadataProperty</em>' bean property
   */
  public ServiceMetadata getServiceMetadata() {
    // Declared non-nullable in the model.
    return (ServiceMetadata) getValue(serviceMetadataProperty);
  }

  /**
   * Sets the value of the '{@link #serviceMetadataProperty}' bean property.
   *
   * @param aValue the new value of the '<em>serviceMetadataProperty</em>' bean property.
   */
  public void setServiceMetadata(ServiceMetadata aValue) {
    setValue(serviceMetadataProperty, aValue);
  }

  /**
   * Gets the value of the '{@link #offeredCoveragesProperty}' bean property.
   *
   * @return the value of the '<em>offeredCoveragesProperty</em>' bean property
   */
  public List<OfferedCoverage> getOfferedCoverages() {
    // List-valued, so no setter is offered.
    return (List<OfferedCoverage>) getValue(offeredCoveragesProperty);
  }
}
