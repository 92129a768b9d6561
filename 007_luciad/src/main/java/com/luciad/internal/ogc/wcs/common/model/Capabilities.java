package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.ows.model.CapabilitiesBase;

/**
 * Data object corresponding to <em>wcs:CapabilitiesType</em>.
 * <p/>
 *
 */
public class Capabilities extends CapabilitiesBase {

  /**
   * Index into the properties declared on CapabilitiesType, so it follows the addProperty order in
   * WcsDataTypes: 0 is ServiceMetadata and 1 is Contents. Reordering those calls there swaps what
   * these constants refer to.
   */
  public static final TLcdDataProperty serviceMetadataProperty = WcsDataTypes.capabilitiesType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty contentsProperty = WcsDataTypes.capabilitiesType.getDeclaredProperties().get(1);

  /**
   * Binds the object to the WCS CapabilitiesType. The other constructor accepts a derived type.
   */
  public Capabilities() {
    this(WcsDataTypes.capabilitiesType);
  }

  public Capabilities(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the '{@link #serviceMetadataProperty}' bean property.
   *
   * @return the value of the '<em>serviceMetadataProperty</em>' bean property
   */
  public ServiceMetadata getServiceMetadata() {
    // The cast fails if a value of another class was stored through the generic setValue.
    return (ServiceMetadata) getValue(serviceMetadataProperty);
  }

  /**
   * Sets the value of the '{@link #serviceMetadataProperty}' bean property.
   *
   * @param aValue the new value of the '<em>serviceMetadataProperty</em>' bean property.
   */
  public void setServiceMetadata(ServiceMetadata aValue) {
    setValue(serviceMetadataProperty, aValue);
  }

  /**
   * Gets the value of the '{@link #contentsProperty}' bean property.
   *
   * @return the value of the '<em>contentsProperty</em>' bean property
   */
  public Contents getContents() {
    return (Contents) getValue(contentsProperty);
  }

  /**
   * Sets the value of the '{@link #contentsProperty}' bean property.
   *
   * @param aValue the new value of the '<em>contentsProperty</em>' bean property.
   */
  public void setContents(Contents aValue) {
    setValue(contentsProperty, aValue);
  }
}
