/*
 * Wraps one arbitrary data object as its element, using a handle from the element container schema
 * type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

public class ElementContainer extends TLcdDataObject {
  /**
   * A public static handle shared by all instances, so other code can read or write the element
   * with getValue/setValue directly.
   */
  public static final TLcdDataProperty element = (TLcdDataProperty) SchemaTypes.ELEMENT_CONTAINER_TYPE.getDeclaredProperties().get(0);

  public ElementContainer() {
    this(SchemaTypes.ELEMENT_CONTAINER_TYPE);
  }

  public ElementContainer(TLcdDataType type) {
    super(type);
  }

  public ILcdDataObject getElement() {
    return (ILcdDataObject) this.getValue(element);
  }

  public void setElement(ILcdDataObject newElement) {
    this.setValue(element, newElement);
  }
}
