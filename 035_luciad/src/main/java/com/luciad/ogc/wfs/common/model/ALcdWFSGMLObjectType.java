package com.luciad.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;
import com.luciad.ogc.ows.model.TLcdOWSKeywords;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * JavaBean representation of the WFS GMLObjectType data type.
 */
abstract class ALcdWFSGMLObjectType extends TLcdDataObject {

  // Properties from wfs:GMLObjectTypeType
  TLcdDataProperty NAME_PROPERTY = SuperWFSDataTypes.GMLObjectTypeType.getDeclaredProperties().get(0);
  /**
   * Positions 0 to 4 follow the declaration order of GMLObjectTypeType.
   */
  TLcdDataProperty TITLE_PROPERTY = SuperWFSDataTypes.GMLObjectTypeType.getDeclaredProperties().get(1);
  TLcdDataProperty ABSTRACT_PROPERTY = SuperWFSDataTypes.GMLObjectTypeType.getDeclaredProperties().get(2);
  TLcdDataProperty KEYWORDS_PROPERTY = SuperWFSDataTypes.GMLObjectTypeType.getDeclaredProperties().get(3);
  TLcdDataProperty OUTPUT_FORMATS_PROPERTY = SuperWFSDataTypes.GMLObjectTypeType.getDeclaredProperties().get(4);

  /**
   * Create a new instance of this class.
   */
  public ALcdWFSGMLObjectType() {
    this(SuperWFSDataTypes.GMLObjectTypeType);
  }

  /**
   * Creates an instance of the given data type.
   */
  public ALcdWFSGMLObjectType(TLcdDataType aType) {
    super(aType);
  }

  /**
   * The getter is named getQName while the setter is setName; both use the same NAME_PROPERTY.
   */
  public QName getQName() {
    return (QName) getValue(NAME_PROPERTY);
  }

  public void setName(QName aValue) {
    setValue(NAME_PROPERTY, aValue);
  }

  public String getTitle() {
    return (String) getValue(TITLE_PROPERTY);
  }

  public void setTitle(String aValue) {
    setValue(TITLE_PROPERTY, aValue);
  }

  public String getAbstract() {
    return (String) getValue(ABSTRACT_PROPERTY);
  }

  public void setAbstract(String aValue) {
    setValue(ABSTRACT_PROPERTY, aValue);
  }

  public List<TLcdOWSKeywords> getKeywords() {
    return (List<TLcdOWSKeywords>) getValue(KEYWORDS_PROPERTY);
  }

  public TLcdWFSOutputFormatList getOutputFormats() {
    return (TLcdWFSOutputFormatList) getValue(OUTPUT_FORMATS_PROPERTY);
  }

  public void setOutputFormats(TLcdWFSOutputFormatList aValue) {
    setValue(OUTPUT_FORMATS_PROPERTY, aValue);
  }
}
