/*
 * Gives typed access to a WMTS capabilities document held as a data object: its themes, contents,
 * WSDL links and service metadata links. These sit on top of the common OWS capabilities fields of
 * the base class. Each getter casts the value stored under a property constant taken by position
 * from the capabilities type.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.ows.model.CapabilitiesBase;
import com.luciad.ogc.ows.model.OnlineResource;

import java.util.List;

public class Capabilities extends CapabilitiesBase {

  /**
   * These four constants follow the declared property order of the capabilities type, so
   * reordering that type's properties changes which value each getter returns.
   */
  public static final TLcdDataProperty THEMES_PROPERTY = WmtsDataTypes2.capabilitiesType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty CONTENTS_PROPERTY = WmtsDataTypes2.capabilitiesType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty WSDL_PROPERTY = WmtsDataTypes2.capabilitiesType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty SERVICE_METADATA_URL_PROPERTY = WmtsDataTypes2.capabilitiesType.getDeclaredProperties().get(3);

  /**
   * Creates a new Capabilities instance.
   */
  public Capabilities() {
    this(WmtsDataTypes2.capabilitiesType);
  }

  public Capabilities(TLcdDataType aDataType) {
    super(aDataType);
  }

  public Themes getThemes() {
    return (Themes) getValue(THEMES_PROPERTY);
  }

  public void setThemes(Themes themes) {
    setValue(THEMES_PROPERTY, themes);
  }

  public List<ResourceCollection> getContents() {
    return (List<ResourceCollection>) getValue(CONTENTS_PROPERTY);
  }

  public List<OnlineResource> getWsdl() {
    return (List<OnlineResource>) getValue(WSDL_PROPERTY);
  }

  public List<OnlineResource> getServiceMetadataUrls() {
    return (List<OnlineResource>) getValue(SERVICE_METADATA_URL_PROPERTY);
  }
}
