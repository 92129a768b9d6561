/*
 * Wraps a single string identifier in a BaseDataObject of IDENTIFIER_TYPE.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.shared.model.BaseDataObject;

public class Identifier extends BaseDataObject {
  /**
   * The first declared property of IDENTIFIER_TYPE; that type must declare at least one.
   */
  public static final TLcdDataProperty IDENTIFIER = DataTypes.IDENTIFIER_TYPE.getDeclaredProperties().get(0);

  public Identifier() {
    this(DataTypes.IDENTIFIER_TYPE);
  }

  public Identifier(TLcdDataType aType) {
    super(aType);
  }

  public String getIdentifier() {
    return (String) getValue(IDENTIFIER);
  }

  public void setIdentifier(String aIdentifier) {
    setValue(IDENTIFIER, aIdentifier);
  }
}
