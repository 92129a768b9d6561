/*
 * Typed view over a data object of SchemaTypes.parameterType with a name that can be read and set
 * and an extras list that can only be read.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

/**
 * <p>Internal use only.</p>
 */
public class NamedElement extends TLcdDataObject {
  /**
   * Bound by position in parameterType's declared properties, regardless of the type passed to the
   * constructor.
   */
  TLcdDataProperty name = SchemaTypes.parameterType.getDeclaredProperties().get(0);
  TLcdDataProperty extras = SchemaTypes.parameterType.getDeclaredProperties().get(1);

  public NamedElement() {
    this(SchemaTypes.parameterType);
  }

  public NamedElement(TLcdDataType aDataType) {
    super(aDataType);
  }

  public String getName() {
    return (String) getValue(name);
  }

  public void setName(String name) {
    setValue(this.name, name);
  }

  /**
   * Unchecked cast of the stored value to a list of objects.
   */
  public java.util.List<Object> getExtras() {
    return (java.util.List<Object>) getValue(extras);
  }

}
