package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * Java object class for ServiceParametersType.
 */
public class TLinWCSServiceParameters extends TLcdDataObject {

  /**
   * Bound by position in ServiceParametersType's declared properties; the four constants assume
   * the order subtype, subtype parent, native format, extension.
   */
  public static final TLcdDataProperty COVERAGE_SUBTYPE_PROPERTY = TLinWCSDataTypes.ServiceParametersType.getDeclaredProperties().get(0);
  
  /**
   * Index 1; must match the second declared property of ServiceParametersType.
   */
  public static final TLcdDataProperty COVERAGE_SUBTYPE_PARENT_PROPERTY = TLinWCSDataTypes.ServiceParametersType.getDeclaredProperties().get(1);
  
  /**
   * Index 2; the getter casts this value to URI, so the declared type must agree.
   */
  public static final TLcdDataProperty NATIVE_FORMAT_PROPERTY = TLinWCSDataTypes.ServiceParametersType.getDeclaredProperties().get(2);
  
  /**
   * Index 3; inserting a property earlier in the type shifts this one.
   */
  public static final TLcdDataProperty EXTENSION_PROPERTY = TLinWCSDataTypes.ServiceParametersType.getDeclaredProperties().get(3);

  /**
   * Creates a new instance of ServiceParametersType.
   */
  public TLinWCSServiceParameters() {
    this(TLinWCSDataTypes.ServiceParametersType);
  }

  /**
   * Creates a new instance of a subtype of ServiceParametersType, 
   * using the given TLcdDataType.
   */
  public TLinWCSServiceParameters(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the value of the CoverageSubtype property of this ServiceParametersType instance.
   */
  public QName getCoverageSubtype() {
    // Cast assumes the property holds a QName; null when not set.
    return (QName)getValue(COVERAGE_SUBTYPE_PROPERTY);
  }

  /**
   * Sets the value of the CoverageSubtype property of this ServiceParametersType instance.
   */
  public void setCoverageSubtype(QName aValue) {
    setValue(COVERAGE_SUBTYPE_PROPERTY, aValue);
  }

  /**
   * Returns the value of the CoverageSubtypeParent property of this ServiceParametersType instance.
   */
  public TLinWCSCoverageSubtypeParent getCoverageSubtypeParent() {
    // Returns null when no parent subtype was decoded or set.
    return (TLinWCSCoverageSubtypeParent)getValue(COVERAGE_SUBTYPE_PARENT_PROPERTY);
  }

  /**
   * Sets the value of the CoverageSubtypeParent property of this ServiceParametersType instance.
   */
  public void setCoverageSubtypeParent(TLinWCSCoverageSubtypeParent aValue) {
    setValue(COVERAGE_SUBTYPE_PARENT_PROPERTY, aValue);
  }

  /**
   * Returns the value of the nativeFormat property of this ServiceParametersType instance.
   */
  public URI getNativeFormat() {
    // The native format is held as a URI; a differently typed stored value makes this cast throw.
    return (URI)getValue(NATIVE_FORMAT_PROPERTY);
  }

  /**
   * Sets the value of the nativeFormat property of this ServiceParametersType instance.
   */
  public void setNativeFormat(URI aValue) {
    setValue(NATIVE_FORMAT_PROPERTY, aValue);
  }

  /**
   * Returns the value of the extension property of this ServiceParametersType instance.
   */
  public TLinWCSExtension getExtension() {
    return (TLinWCSExtension)getValue(EXTENSION_PROPERTY);
  }

  /**
   * Sets the value of the extension property of this ServiceParametersType instance.
   */
  public void setExtension(TLinWCSExtension aValue) {
    setValue(EXTENSION_PROPERTY, aValue);
  }

}
