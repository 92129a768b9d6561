package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Data object corresponding to <em>wcs:DescribeCoverageType</em>.
 * <p/>
 *
 */
public class DescribeCoverage extends RequestBase {

  /**
   * Index 0 of the properties declared on DescribeCoverageType. Service, version and Extension are
   * declared on RequestBaseType and are not counted.
   */
  public static final TLcdDataProperty coverageIdsProperty = WcsDataTypes.describeCoverageType.getDeclaredProperties().get(0);

  public DescribeCoverage() {
    this(WcsDataTypes.describeCoverageType);
  }

  public DescribeCoverage(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the '{@link #coverageIdsProperty}' bean property.
   *
   * @return the value of the '<em>coverageIdsProperty</em>' bean property
   */
  public List<String> getCoverageIds() {
    // A non-nullable list of ids with no setter.
    return (List<String>) getValue(coverageIdsProperty);
  }
}
