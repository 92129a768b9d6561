package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * This is the base for Coverage and DescribeCoverage. Subclasses pass their own type to the
 * protected-path constructor, and these index lookups assume that type derives from
 * RequestBaseType.
 */
public class Description extends TLcdDataObject {
  /**
   * Index 0 is service, 1 is version and 2 is Extension. These must follow the declaration order
   * in RequestBaseType.
   */
  public static final TLcdDataProperty IDENTIFIER = WcsDataTypes.requestBaseType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty VERSION = WcsDataTypes.requestBaseType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty DETAILS = WcsDataTypes.requestBaseType.getDeclaredProperties().get(2);

  public Description() {
    this(WcsDataTypes.requestBaseType);
  }

  public Description(TLcdDataType aType) {
    super(aType);
  }

  public String getIdentifier() {
    return (String) getValue(IDENTIFIER);
  }

  public void setIdentifier(String aIdentifier) {
    setValue(IDENTIFIER, aIdentifier);
  }

  public String getVersion() {
    return (String) getValue(VERSION);
  }

  public void setVersion(String aVersion) {
    setValue(VERSION, aVersion);
  }

  public Extension getDetails() {
    return (Extension) getValue(DETAILS);
  }

  public void setDetails(Extension aDetails) {
    setValue(DETAILS, aDetails);
  }
}
