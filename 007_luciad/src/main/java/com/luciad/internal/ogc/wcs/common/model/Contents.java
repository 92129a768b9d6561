package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.ows.model.ContentsBase;

import java.util.List;

/**
 * Data object corresponding to <em>wcs:ContentsType</em>.
 * <p/>
 * <p>Java class for ContentsType complex type.</p>
 */
public class Contents extends ContentsBase {

  /**
   * Declared-property index, matching the addProperty order for ContentsType in WcsDataTypes: 0 is
   * the CoverageSummary list and 1 is Extension. Properties of the OWS contents base type are not
   * counted.
   */
  public static final TLcdDataProperty coverageSummaries = WcsDataTypes.contentsType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty extensionProperty = WcsDataTypes.contentsType.getDeclaredProperties().get(1);

  public Contents() {
    this(WcsDataTypes.contentsType);
  }

  public Contents(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the '{@link #coverageSummaries}' bean property.
   *
   * @return the value of the '<em>coverageSummaries</em>' bean property
   */
  public List<CoverageSummary> getCoverageSummaries() {
    // List-valued property, so there is no setter.
    return (List<CoverageSummary>) getValue(coverageSummaries);
  }

  /**
   * Gets the value of the '{@link #extensionProperty}' bean property.
   *
   * @return the value of the '<em>extensionProperty</em>' bean property
   */
  public Extension getExtension() {
    return (Extension) getValue(extensionProperty);
  }

  /**
   * Sets the value of the '{@link #extensionProperty}' bean property.
   *
   * @param aValue the new value of the '<em>extensionProperty</em>' bean property.
   */
  public void setExtension(Extension aValue) {
    setValue(extensionProperty, aValue);
  }
}
