package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Data object corresponding to <em>wcs:CoverageDescriptionsType</em>.
 * <p/>
 *
 */
public class CoverageDescriptions extends TLcdDataObject {

  /**
   * This is the only declared property, the CoverageDescription list. CoverageDescriptionsType has
   * no supertype, so it is index 0.
   */
  public static final TLcdDataProperty coverageDescriptionsProperty = WcsDataTypes.coverageDescriptionsType.getDeclaredProperties().get(0);

  public CoverageDescriptions() {
    this(WcsDataTypes.coverageDescriptionsType);
  }

  public CoverageDescriptions(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the '{@link #coverageDescriptionsProperty}' bean property.
   *
   * @return the value of the '<em>coverageDescriptionsProperty</em>' bean property
   */
  public List<CoverageDescription> getCoverageDescriptions() {
    // List-valued, so there is no setter.
    return (List<CoverageDescription>) getValue(coverageDescriptionsProperty);
  }
}
