package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * This is the base for Coverage. Subclasses pass their own type to the protected-path constructor,
 * and these index lookups assume that type still exposes these properties through
 * DESCRIPTION_TYPE.
 */
public class Description extends TLcdDataObject {
  /**
   * Index 0 is identifier, 1 is version and 2 is details. These must follow the declaration order
   * in DESCRIPTION_TYPE.
   */
  public static final TLcdDataProperty IDENTIFIER = DataTypes.DESCRIPTION_TYPE.getDeclaredProperties().get(0);
  public static final TLcdDataProperty VERSION = DataTypes.DESCRIPTION_TYPE.getDeclaredProperties().get(1);
  public static final TLcdDataProperty DETAILS = DataTypes.DESCRIPTION_TYPE.getDeclaredProperties().get(2);

  public Description() {
    this(DataTypes.DESCRIPTION_TYPE);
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

  public Details getDetails() {
    return (Details) getValue(DETAILS);
  }

  public void setDetails(Details aDetails) {
    setValue(DETAILS, aDetails);
  }
}
