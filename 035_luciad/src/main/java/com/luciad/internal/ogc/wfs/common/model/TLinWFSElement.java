/*
 * Typed wrapper over an ElementType data object with four properties: a name string, a type QName,
 * OWS metadata and a value list. Each accessor reads or writes through the inherited
 * getValue/setValue, using a property handle that each instance looks up once.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;
import com.luciad.ogc.ows.model.TLcdOWSMetadata;

import javax.xml.namespace.QName;

public class TLinWFSElement
    extends TLcdDataObject
{
  /**
   * The handles are fetched by position from ElementType's declared properties, whatever type the
   * constructor received, so the getters depend on that declaration order: positions 0 to 3 map to
   * name, type, metadata and value list.
   */
  TLcdDataProperty NAME_PROPERTY = SuperWFSDataTypes.ElementType.getDeclaredProperties().get(0);
  TLcdDataProperty TYPE_PROPERTY = SuperWFSDataTypes.ElementType.getDeclaredProperties().get(1);
  TLcdDataProperty METADATA_PROPERTY = SuperWFSDataTypes.ElementType.getDeclaredProperties().get(2);
  TLcdDataProperty VALUE_LIST_PROPERTY = SuperWFSDataTypes.ElementType.getDeclaredProperties().get(3);

  public TLinWFSElement() {
    this(SuperWFSDataTypes.ElementType);
  }

  public TLinWFSElement(TLcdDataType aType) {
    super(aType);
  }

  public String getName() {
    return (String) getValue(NAME_PROPERTY);
  }

  public void setName(String aValue) {
    setValue(NAME_PROPERTY, aValue);
  }

  public QName getType() {
    return (QName) getValue(TYPE_PROPERTY);
  }

  public void setType(QName aValue) {
    setValue(TYPE_PROPERTY, aValue);
  }

  public TLcdOWSMetadata getMetadata() {
    return (TLcdOWSMetadata) getValue(METADATA_PROPERTY);
  }

  public void setMetadata(TLcdOWSMetadata aValue) {
    setValue(METADATA_PROPERTY, aValue);
  }

  public TLinWFSValueList getValueList() {
    return (TLinWFSValueList) getValue(VALUE_LIST_PROPERTY);
  }

  public void setValueList(TLinWFSValueList aValue) {
    setValue(VALUE_LIST_PROPERTY, aValue);
  }

}
