/*
 * Data object for ExtensionType, exposing its untyped extension content as a list of objects.
 */
package com.luciad.internal.ogc.wcs.common.model20;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinWCSExtension extends TLcdDataObject {

  public static final TLcdDataProperty ANY_PROPERTY = TLinWCSDataTypes.ExtensionType.getDeclaredProperties().get(0);

  public TLinWCSExtension() {
    this(TLinWCSDataTypes.ExtensionType);
  }

  public TLinWCSExtension(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Casts the any property's value to a list of objects without checking the element types.
   */
  public List<Object> getAny() {
    return (List<Object>) getValue(ANY_PROPERTY);
  }
}
