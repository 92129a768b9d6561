package com.luciad.ogc.wfs.common.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;
import com.luciad.ogc.filter.model.capabilities.TLcdOGCFilterCapabilities;
import com.luciad.ogc.ows.model.TLcdOWSCapabilitiesBase;

/**
 * JavaBean representation of the WFS OGC GetCapabilities response document type.
 */
abstract class ALcdWFSCapabilities extends TLcdOWSCapabilitiesBase {

  // Properties from wfs:CapabilitiesType
  TLcdDataProperty WSDL_PROPERTY = SuperWFSDataTypes.WFS_CapabilitiesType.getDeclaredProperties().get(0);
  /**
   * Each property constant is looked up by its position in the declared properties of
   * CapabilitiesType. Reordering the type's properties silently rebinds these getters.
   */
  TLcdDataProperty FEATURE_TYPE_LIST_PROPERTY = SuperWFSDataTypes.WFS_CapabilitiesType.getDeclaredProperties().get(1);
  TLcdDataProperty FILTER_CAPABILITIES_PROPERTY = SuperWFSDataTypes.WFS_CapabilitiesType.getDeclaredProperties().get(2);
  TLcdDataProperty SERVES_GML_OBJECT_TYPE_LIST_PROPERTY = SuperWFSDataTypes.WFS_CapabilitiesType.getDeclaredProperties().get(3);
  TLcdDataProperty SUPPORTS_GML_OBJECT_TYPE_LIST_PROPERTY = SuperWFSDataTypes.WFS_CapabilitiesType.getDeclaredProperties().get(4);

  /**
   * Create a new instance of this class.
   */
  public ALcdWFSCapabilities() {
    // The no-argument constructor always builds the plain CapabilitiesType; subclasses of that
    // type use the other constructor.
    this(SuperWFSDataTypes.WFS_CapabilitiesType);
  }

  /**
   * Creates an instance of the given data type.
   */
  public ALcdWFSCapabilities(TLcdDataType aType) {
    super(aType);
  }

  public ILcdDataObject getWSDL() {
    return (ILcdDataObject) getValue(WSDL_PROPERTY);
  }

  public void setWSDL(ILcdDataObject aValue) {
    setValue(WSDL_PROPERTY, aValue);
  }

  public TLcdWFSFeatureTypeList getFeatureTypeList() {
    return (TLcdWFSFeatureTypeList) getValue(FEATURE_TYPE_LIST_PROPERTY);
  }

  public void setFeatureTypeList(TLcdWFSFeatureTypeList aValue) {
    setValue(FEATURE_TYPE_LIST_PROPERTY, aValue);
  }

  public TLcdOGCFilterCapabilities getFilterCapabilities() {
    return (TLcdOGCFilterCapabilities) getValue(FILTER_CAPABILITIES_PROPERTY);
  }

  public void setFilterCapabilities(TLcdOGCFilterCapabilities aValue) {
    setValue(FILTER_CAPABILITIES_PROPERTY, aValue);
  }

  public TLcdWFSGMLObjectTypeList getServesGMLObjectTypeList() {
    return (TLcdWFSGMLObjectTypeList) getValue(SERVES_GML_OBJECT_TYPE_LIST_PROPERTY);
  }

  public void setServesGMLObjectTypeList(TLcdWFSGMLObjectTypeList aValue) {
    setValue(SERVES_GML_OBJECT_TYPE_LIST_PROPERTY, aValue);
  }

  public TLcdWFSGMLObjectTypeList getSupportsGMLObjectTypeList() {
    return (TLcdWFSGMLObjectTypeList) getValue(SUPPORTS_GML_OBJECT_TYPE_LIST_PROPERTY);
  }

  public void setSupportsGMLObjectTypeList(TLcdWFSGMLObjectTypeList aValue) {
    setValue(SUPPORTS_GML_OBJECT_TYPE_LIST_PROPERTY, aValue);
  }
}
