/*
 * Holds a list of format URIs and a Details value in a data object of SUPPORTED_FORMATS_TYPE.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;
import java.util.List;

public class SupportedFormats extends TLcdDataObject {
  public static final TLcdDataProperty FORMATS = DataTypes.SUPPORTED_FORMATS_TYPE.getDeclaredProperties().get(0);
  public static final TLcdDataProperty DETAILS = DataTypes.SUPPORTED_FORMATS_TYPE.getDeclaredProperties().get(1);

  public SupportedFormats() {
    this(DataTypes.SUPPORTED_FORMATS_TYPE);
  }

  public SupportedFormats(TLcdDataType aType) {
    super(aType);
  }

  /**
   * This class has no setter for FORMATS; the unchecked cast means an element of the wrong type
   * fails only when it is read as a URI.
   */
  @SuppressWarnings("unchecked")
  public List<URI> getFormats() {
    return (List<URI>) getValue(FORMATS);
  }

  public Details getDetails() {
    return (Details) getValue(DETAILS);
  }

  public void setDetails(Details aDetails) {
    setValue(DETAILS, aDetails);
  }
}
