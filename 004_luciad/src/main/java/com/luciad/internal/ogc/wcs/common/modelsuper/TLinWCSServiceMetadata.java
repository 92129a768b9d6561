package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;
import java.util.List;

/**
 * Java object class for ServiceMetadataType.
 */
public class TLinWCSServiceMetadata extends TLcdDataObject {

  /**
   * Bound by position in ServiceMetadataType's declared properties; index 0 must remain
   * formatSupported.
   */
  public static final TLcdDataProperty FORMAT_SUPPORTED_PROPERTY = TLinWCSDataTypes.ServiceMetadataType.getDeclaredProperties().get(0);
  
  /**
   * Index 1 of the same list; reordering the type declaration breaks both constants.
   */
  public static final TLcdDataProperty EXTENSION_PROPERTY = TLinWCSDataTypes.ServiceMetadataType.getDeclaredProperties().get(1);

  /**
   * Creates a new instance of ServiceMetadataType.
   */
  public TLinWCSServiceMetadata() {
    this(TLinWCSDataTypes.ServiceMetadataType);
  }

  /**
   * Creates a new instance of a subtype of ServiceMetadataType, 
   * using the given TLcdDataType.
   */
  public TLinWCSServiceMetadata(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the value of the formatSupported property of this ServiceMetadataType instance.
   */
  public List<URI> getFormatSupported() {
    // Unchecked cast to a list of URIs; there is no setter, so callers change the content through
    // the returned list itself.
    return (List<URI>)getValue(FORMAT_SUPPORTED_PROPERTY);
  }

  /**
   * Returns the value of the extension property of this ServiceMetadataType instance.
   */
  public TLinWCSExtension getExtension() {
    // Null when no extension is present.
    return (TLinWCSExtension)getValue(EXTENSION_PROPERTY);
  }

  /**
   * Sets the value of the extension property of this ServiceMetadataType instance.
   */
  public void setExtension(TLinWCSExtension aValue) {
    setValue(EXTENSION_PROPERTY, aValue);
  }

}
