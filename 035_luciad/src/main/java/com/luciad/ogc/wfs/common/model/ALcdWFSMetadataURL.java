package com.luciad.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.net.URI;

/**
 * JavaBean representation of the WFS MetadataURL data type.
 */
abstract class ALcdWFSMetadataURL extends TLcdDataObject {

  // Properties from wfs:MetadataURLType
  TLcdDataProperty LINK_INFO_PROPERTY = SuperWFSDataTypes.MetadataURLType.getDeclaredProperties().get(0);
  /**
   * Indices 0 to 4 follow MetadataURLType. The link properties are untyped, so their getters
   * return plain Object.
   */
  TLcdDataProperty LINKED_OBJECT_PROPERTY = SuperWFSDataTypes.MetadataURLType.getDeclaredProperties().get(1);
  TLcdDataProperty ABOUT_PROPERTY = SuperWFSDataTypes.MetadataURLType.getDeclaredProperties().get(2);
  TLcdDataProperty FORMAT_PROPERTY = SuperWFSDataTypes.MetadataURLType.getDeclaredProperties().get(3);
  TLcdDataProperty TYPE_PROPERTY = SuperWFSDataTypes.MetadataURLType.getDeclaredProperties().get(4);

  /**
   * Create a new instance of this class.
   */
  public ALcdWFSMetadataURL() {
    this(SuperWFSDataTypes.MetadataURLType);
  }

  /**
   * Creates an instance of the given data type.
   */
  public ALcdWFSMetadataURL(TLcdDataType aType) {
    super(aType);
  }

  public Object getLinkInfo() {
    return getValue(LINK_INFO_PROPERTY);
  }

  public void setLinkInfo(Object aValue) {
    setValue(LINK_INFO_PROPERTY, aValue);
  }

  public Object getLinkedObject() {
    return getValue(LINKED_OBJECT_PROPERTY);
  }

  public void setLinkedObject(Object aValue) {
    setValue(LINKED_OBJECT_PROPERTY, aValue);
  }

  /**
   * The cast fails if the value stored under "about" is not a java.net.URI.
   */
  public URI getAbout() {
    return (URI) getValue(ABOUT_PROPERTY);
  }

  public void setAbout(URI aValue) {
    setValue(ABOUT_PROPERTY, aValue);
  }

  public String getFormat() {
    return (String) getValue(FORMAT_PROPERTY);
  }

  public void setFormat(String aValue) {
    setValue(FORMAT_PROPERTY, aValue);
  }

  public String getType() {
    return (String) getValue(TYPE_PROPERTY);
  }

  public void setType(String aValue) {
    setValue(TYPE_PROPERTY, aValue);
  }
}
