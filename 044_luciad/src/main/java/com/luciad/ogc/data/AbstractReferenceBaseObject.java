/*
 * Typed wrapper around a generic data object of the abstract reference base type that exposes its
 * first declared property as a string text value.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class AbstractReferenceBaseObject extends TLcdDataObject {
  /**
   * Resolved once, by position, when the class loads, so reordering the type's declared properties
   * changes which property this reads.
   */
  public static final TLcdDataProperty TEXT = (TLcdDataProperty) OwsDataModel.abstractReferenceBaseType.getDeclaredProperties().get(0);

  public AbstractReferenceBaseObject() {
    this(OwsDataModel.abstractReferenceBaseType);
  }

  public AbstractReferenceBaseObject(TLcdDataType type) {
    super(type);
  }


  public String getText() {
    return (String) getValue(TEXT);
  }

  public void setText(String text) {
    setValue(TEXT, text);
  }
}
