/*
 * Holds the WFS capabilities properties on top of the OWS base capabilities: a WSDL data object,
 * the feature type list, the filter capabilities and two GML object type lists. Each property sits
 * in a private field with a plain getter and setter. Setters store the reference as given, with no
 * check or copy, so passing null clears a property and later changes to a passed-in object show
 * through the getter.
 */
package com.luciad.ogc.wfs.common.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.ogc.filter.model.capabilities.TLcdOGCFilterCapabilities;
import com.luciad.ogc.ows.model.TLcdOWSCapabilitiesBase;

/**
 * JavaBean representation of the WFS OGC GetCapabilities response document type.
 */
abstract class ALcdWFSCapabilities extends TLcdOWSCapabilitiesBase {

  // Properties from wfs:CapabilitiesType
  private ILcdDataObject wsdl;
  private TLcdWFSFeatureTypeList featureTypeList;
  private TLcdOGCFilterCapabilities filterCapabilities;
  /**
   * The served and supported lists share one type, so only the chosen getter or setter decides
   * which role a list takes.
   */
  private TLcdWFSGMLObjectTypeList servesGMLObjectTypeList;
  private TLcdWFSGMLObjectTypeList supportsGMLObjectTypeList;

  public ILcdDataObject getWSDL() {
    return wsdl;
  }

  public void setWSDL(ILcdDataObject aValue) {
    wsdl = aValue;
  }

  public TLcdWFSFeatureTypeList getFeatureTypeList() {
    return featureTypeList;
  }

  public void setFeatureTypeList(TLcdWFSFeatureTypeList aValue) {
    featureTypeList = aValue;
  }

  public TLcdOGCFilterCapabilities getFilterCapabilities() {
    return filterCapabilities;
  }

  public void setFilterCapabilities(TLcdOGCFilterCapabilities aValue) {
    filterCapabilities = aValue;
  }

  public TLcdWFSGMLObjectTypeList getServesGMLObjectTypeList() {
    return servesGMLObjectTypeList;
  }

  public void setServesGMLObjectTypeList(TLcdWFSGMLObjectTypeList aValue) {
    servesGMLObjectTypeList = aValue;
  }

  public TLcdWFSGMLObjectTypeList getSupportsGMLObjectTypeList() {
    return supportsGMLObjectTypeList;
  }

  public void setSupportsGMLObjectTypeList(TLcdWFSGMLObjectTypeList aValue) {
    supportsGMLObjectTypeList = aValue;
  }
}
