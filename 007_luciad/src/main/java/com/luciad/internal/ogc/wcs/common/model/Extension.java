package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Data object corresponding to <em>wcs:ExtensionType</em>.
 * <p/>
 *
 */
public class Extension extends TLcdDataObject {

  /**
   * The only declared property, a list of values of any type.
   */
  public static final TLcdDataProperty anyProperty = WcsDataTypes.extensionType.getDeclaredProperties().get(0);

  public Extension() {
    this(WcsDataTypes.extensionType);
  }

  public Extension(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the '{@link #anyProperty}' bean property.
   *
   * @return the value of the '<em>anyProperty</em>' bean property
   */
  public List<Object> getAny() {
    // Elements are not cast and may be any object. List-valued, so there is no setter.
    return (List<Object>) getValue(anyProperty);
  }
}
